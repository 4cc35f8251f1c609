/*
 * Shows the alarm clocks of one device, whose id arrives as the "devId" intent extra. The user can
 * switch each alarm on or off, delete it after confirming, or open AddClockActivity either with a
 * tapped row or with only the device id. Every change goes through the presenter, which reports
 * back through the public success and failure methods at the bottom. The list is requested again
 * in each onResume, so coming back from AddClockActivity reloads it. The row being switched or
 * deleted is stored in mPosition before its request, and the success callbacks use that index to
 * update the adapter's data.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.ClockListAdapter;
import com.jalrator.yjstar.device.bean.AlarmClockEntity;
import com.jalrator.yjstar.device.present.AlarmClockPresent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class AlarmClockActivity extends BaseActivity<AlarmClockPresent> implements View.OnClickListener{

    private ImageView ivBack;
    private ImageView ivAddClock;
    private TextView tvTitle;
    private RecyclerView clockRecyclerView;
    private ClockListAdapter clockListAdapter;

    private View viewStatusBarBg;

    /**
     * Device id read once in initData and passed to every list request and to AddClockActivity.
     */
    private String devId;

    /**
     * Adapter index of the row whose toggle or delete request was last sent; it is set just before
     * the request and read by clockOnSuccess and clockDeleteSuccess.
     */
    private int mPosition;

    @Override
    public void bindUI(View rootView) {
        // Registers the status-bar placeholder view with ImmersionBar, which sizes it to the
        // status bar height.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));

        ivBack = findViewById(R.id.iv_back);
        ivAddClock = findViewById(R.id.iv_add_clock);
        tvTitle = findViewById(R.id.tv_title);
        clockRecyclerView = findViewById(R.id.clock_recycler_view);
        clockRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        clockListAdapter = new ClockListAdapter(this);
        clockRecyclerView.setAdapter(clockListAdapter);

        tvTitle.setText("唤醒闹钟");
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
        devId = getIntent().getStringExtra("devId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in initData reloads the list each time the screen returns to
        // the front, for example after leaving AddClockActivity.
        getP().alarmClockList(devId);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivAddClock.setOnClickListener(this);

        clockListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // Taps the utility reports as too quick are ignored, so a burst of taps sends only
                // one request.
                if (NoDoubleClickUtils.isFastDoubleClick()) return;
                if (view.getId() == R.id.iv_clock){
                    mPosition = i;
                    String clockId = clockListAdapter.getData().get(i).getId();
                    int clockOn = clockListAdapter.getData().get(i).getClockOn();
                    // Sends the opposite state: 1 becomes 0, and any other value, 0 included,
                    // becomes 1.
                    getP().clockOn(clockId, clockOn == 1 ? 0 : 1);
                }
            }
        });

        clockListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                ConfirmDialog confirmDialog = new ConfirmDialog(context, "是否确认删除此闹钟？");
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The index is stored only when the user confirms, so cancelling the
                        // dialog leaves mPosition untouched.
                        mPosition = i;
                        String clockId = clockListAdapter.getData().get(i).getId();
                        getP().clockDelete(clockId);
                    }
                });
                confirmDialog.show();
                // Returning true marks the long press as handled.
                return true;
            }
        });

        clockListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                if (NoDoubleClickUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(context, AddClockActivity.class);
                intent.putExtra("devId", devId);
                // The tapped entity is passed whole as a Serializable extra, and this cast fails
                // at runtime unless AlarmClockEntity implements Serializable.
                intent.putExtra("clockData", (Serializable) clockListAdapter.getData().get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    public AlarmClockPresent newP() {
        return new AlarmClockPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_clock;
    }

    @Override
    public void onClick(View view) {
        // When checkDoubleClick returns false for this view id, the tap is treated as a repeat and
        // dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) return;
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_add_clock:
                // Only the device id is sent here, unlike a row tap, which also sends the tapped
                // entity as "clockData".
                Intent intent = new Intent(this, AddClockActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 闹钟列表请求成功回调
     * @param clockList
     */
    public void alarmClockListSuccess(List<AlarmClockEntity> clockList){
        // Replaces the whole list, so rows from an earlier response are dropped.
        clockListAdapter.setNewData(clockList);
    }

    /**
     * 闹钟开启、关闭 请求成功
     */
    public void clockOnSuccess(int clockOn){
        // The model is updated first so the row shows the right state whenever it is bound again.
        clockListAdapter.getData().get(mPosition).setClockOn(clockOn);
        RecyclerView.ViewHolder viewHolder = clockRecyclerView.findViewHolderForAdapterPosition(mPosition);
        // findViewHolderForAdapterPosition returns null when the row is not laid out, and then
        // only the model changes.
        if (viewHolder != null){
            ImageView imageView = viewHolder.itemView.findViewById(R.id.iv_clock);
            imageView.setImageResource(clockOn == 1 ? R.mipmap.icon_switch_on_large : R.mipmap.icon_switch_off_large);
        }
    }

    /**
     * 闹钟删除请求成功
     */
    public void clockDeleteSuccess(){
        clockListAdapter.getData().remove(mPosition);
        // The row is removed from the backing list directly, so the adapter is told to redraw the
        // whole list.
        clockListAdapter.notifyDataSetChanged();
    }

    /**
     * 闹钟相关操作请求失败
     */
    public void alarmClockFail(String message){
        ToastUtils.showShort(this, message);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError(){
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
