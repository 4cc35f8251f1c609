/*
 * Lists saved entries of one kind, chosen by the int "type" extra: 1, 2 or 3 set the title,
 * add-button text and empty-list text. The same type is handed to the adapter, to the list
 * request, and to AddTravelersActivity, which opens empty for adding or with a tapped entry for
 * editing. The list is reloaded in onResume, so it is refreshed each time the screen comes back
 * from that activity.
 */
package com.jalrator.yjstar.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.mine.adapter.TravelersAdapter;
import com.jalrator.yjstar.mine.present.CommonTravelersPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class CommonTravelersActivity extends BaseActivity<CommonTravelersPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle, tvAdd;
    private RecyclerView rvTravelers;

    private TravelersAdapter travelersAdapter;
    private View emptyView;
    /**
     * Read once in bindUI from the "type" extra. It defaults to 0 when the extra is missing, and
     * then none of the text branches run, so the texts from the layouts are used.
     */
    private int mType; //类型

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_travelers;
    }

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvAdd = findViewById(R.id.tv_add);
        rvTravelers = findViewById(R.id.rv_travelers);

        // mType must be read before the adapter is built, because the adapter receives it in its
        // constructor.
        mType = getIntent().getIntExtra("type", 0);
        travelersAdapter = new TravelersAdapter(this, mType);
        rvTravelers.setLayoutManager(new LinearLayoutManager(CommonTravelersActivity.this, RecyclerView.VERTICAL, false));
        // The empty view is inflated without a parent and set on the adapter before the adapter is
        // attached. BaseQuickAdapter shows it whenever the data list is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        if (mType == 1) {
            tvContent.setText("暂无联系人");
            tvTitle.setText("常用联系人");
            tvAdd.setText("添加联系人");
        } else if (mType == 2) {
            tvContent.setText("暂无出行人");
            tvTitle.setText("常用出行人");
            tvAdd.setText("添加出行人");
        } else if (mType == 3) {
            tvContent.setText("暂无地址");
            tvTitle.setText("常用地址");
            tvAdd.setText("添加地址");
        }
        travelersAdapter.setEmptyView(emptyView);
        rvTravelers.setAdapter(travelersAdapter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting the list here rather than in initData repeats the load each time the screen
        // returns to the foreground, including the first time it is shown.
        getP().travelersList(mType);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        travelersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This guard uses isFastDoubleClick, which skips when it returns true, while
                // onClick uses checkDoubleClick, which skips when it returns false.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, AddTravelersActivity.class);
                // Passes the tapped entry, cast to Serializable, together with the type. The
                // position indexes the adapter's current data list.
                intent.putExtra("personEntity", (Serializable) travelersAdapter.getData().get(position));
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
    }

    @Override
    public CommonTravelersPresent newP() {
        return new CommonTravelersPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(this, AddTravelersActivity.class);
                intent.putExtra("type", mType);
                startActivity(intent);
                break;
        }
    }

    /**
     * 查询列表成功
     */
    public void travelersListSuccess(List<PersonEntity> commonInfoList) {
        // Replaces the adapter's whole data set with the new list. An empty list brings back the
        // empty view set in bindUI.
        travelersAdapter.setNewData(commonInfoList);
    }

    public void commonTravelersFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
