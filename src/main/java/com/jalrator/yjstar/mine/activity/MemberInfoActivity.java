/*
 * Lists traveller entries passed in by the caller. initData parses the "requestInfo" extra, a JSON
 * array string, with Gson into PeopleEntity objects. It hands the list to the MemberInfoAdapter
 * created in bindUI and shows the entry count. No presenter backs the page (newP returns null),
 * and the back arrow closes it.
 */
package com.jalrator.yjstar.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.mine.adapter.MemberInfoAdapter;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.warning.bean.PeopleEntity;

import java.util.List;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvMemberInfo;
    private MemberInfoAdapter memberInfoAdapter;
    private TextView tvNum;
    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_info;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tv_num);
        rvMemberInfo = findViewById(R.id.rv_member_info);
        // The adapter is created once here; initData later replaces its contents through
        // setNewData.
        memberInfoAdapter = new MemberInfoAdapter(this);
        // Vertical list in normal, non-reversed order.
        rvMemberInfo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvMemberInfo.setAdapter(memberInfoAdapter);

        tvTitle.setText("出行人信息");
    }


    @Override
    protected void initImmersionBar() {
        // A white status bar with dark font, so the status icons stay visible on white.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)//状态栏字体为黑色
                .init();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String requestInfo = getIntent().getStringExtra("requestInfo");
        // A missing or empty extra leaves the list empty and the count text as laid out.
        if (!TextUtils.isEmpty(requestInfo)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type so Gson builds PeopleEntity objects,
            // e.g. a two-object array yields two entries and a count of "2".
            List<PeopleEntity> peopleEntities = gson.fromJson(requestInfo, new TypeToken<List<PeopleEntity>>() {
            }.getType());

            memberInfoAdapter.setNewData(peopleEntities);
            // The "" prefix turns the int into a String, so setText takes it as text and not as a
            // resource id.
            tvNum.setText("" + peopleEntities.size());

        }

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that NoDoubleClickUtils rejects for this view id are dropped; the back arrow is
        // the only id handled.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
