/*
 * Lets the user edit one light mode of a device (brightness, colour temperature, light effect and
 * music) and submit it. initData loads the modes for the devId extra through SoundLightPresent,
 * and modeListSuccess trims and shows them. mPosition, seeded from the position extra, is the
 * shared index that every edit handler and the submit button act on. Tapping a mode name moves
 * mPosition and expands only that row. Picker choices and slider values from the adapter are
 * written into the entry at mPosition, and submit sends that one entry through modeEdit.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.ModeListAdapter;
import com.jalrator.yjstar.device.bean.LightModeEntity;
import com.jalrator.yjstar.device.bean.MusicListBean;
import com.jalrator.yjstar.device.present.SoundLightPresent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SoundLightActivity extends BaseActivity<SoundLightPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSubmit;
    private RecyclerView modeRecyclerView;
    private ModeListAdapter modeListAdapter;
    /**
     * Index into the adapter data of the mode being edited, set from the Intent (default 0) and by
     * tapping a mode name; it indexes the list after modeListSuccess has removed its first two
     * entries.
     */
    private int mPosition;

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvSubmit = findViewById(R.id.tv_submit);
        modeRecyclerView = findViewById(R.id.mode_recycler_view);
        modeRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        modeListAdapter = new ModeListAdapter(this);
        modeRecyclerView.setAdapter(modeListAdapter);

        tvTitle.setText("声光设置");
    }

    @Override
    protected void initImmersionBar() {
        // Replaces the base bar setup with white status and navigation bars and dark status-bar
        // text; keyboardEnable lets the layout adjust when the soft keyboard opens.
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
        String devId = getIntent().getStringExtra("devId");
        // Read before modeList is requested, so modeListSuccess can already expand this row when
        // the data arrives.
        mPosition = getIntent().getIntExtra("position",0);
        getP().modeList(devId);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        modeListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping a row's name makes it the edited mode and collapses every other row, so
                // at most one row is expanded.
                if (view.getId() == R.id.ll_mode_name) {
                    mPosition = position;
                    modeListAdapter.getData().get(position).setExpand(true);
                    for (int i=0;i<modeListAdapter.getData().size();i++) {
                        if (i!=position) {
                            modeListAdapter.getData().get(i).setExpand(false);
                        }
                    }
                    modeListAdapter.notifyDataSetChanged();

                } else if (view.getId() == R.id.ll_light_effect) {
                    if (NoDoubleClickUtils.isFastDoubleClick()) return;
                    // Opens the effect picker preselected at the tapped row's current mode; the
                    // choice is stored on the entry at mPosition, which is a different row if the
                    // tapped row's name was never tapped.
                    showEffectDialog(modeListAdapter.getData().get(position).getMainlightMode());

                } else if (view.getId() == R.id.ll_music) {
                    if (NoDoubleClickUtils.isFastDoubleClick()) return;
                    // The music picker itself is built in musicListSuccess from the fetched list.
                    getP().musicList(1);
                }
            }
        });

        modeListAdapter.setOnBrightnessListener(new ModeListAdapter.OnBrightnessListener() {
            @Override
            public void onBrightness(int brightness) {
                // Slider values are written to the entry at mPosition, not looked up by the row
                // that sent them.
                modeListAdapter.getData().get(mPosition).setBrightness(brightness);
            }
        });

        modeListAdapter.setOnTemperatureListener(new ModeListAdapter.OnTemperatureListener() {
            @Override
            public void onTemperature(int temperature) {
                // The temperature is stored through setColor on the same mPosition entry.
                modeListAdapter.getData().get(mPosition).setColor(temperature);
            }
        });
    }

    /**
     * position is the preselected index; the picked index, 0 to 2 for the three options in list
     * order, is stored as mainlightMode on the entry at mPosition.
     */
    private void showEffectDialog(int position) {
        List<String> list = new ArrayList<>();
        list.add("无");
        list.add("常亮");
        list.add("呼吸");
        SinglePickerDialog dialog = new SinglePickerDialog(SoundLightActivity.this,list,position);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                modeListAdapter.getData().get(mPosition).setMainlightMode(position);
                modeListAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sound_light;
    }

    @Override
    public SoundLightPresent newP() {
        return new SoundLightPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Sends nothing when the list is empty or the position extra lies past its end;
                // for example, mPosition 3 with three modes is skipped.
                if (mPosition < modeListAdapter.getData().size()) {
                    getP().modeEdit(modeListAdapter.getData().get(mPosition));
                }
                break;
        }
    }

    /**
     * 模式列表
     *
     * @param modeEntityList
     */
    public void modeListSuccess(List<LightModeEntity> modeEntityList) {
        // With more than two modes, the first two are removed. Removing index 0 twice drops
        // original entries 0 and 1, so five modes become three and original entry 2 becomes index
        // 0. Lists of two or fewer modes are kept whole.
        if (modeEntityList != null && modeEntityList.size() > 2) {
            modeEntityList.remove(0);
            modeEntityList.remove(0);
        }

        // Expands the row at mPosition only if it exists in the trimmed list; a null list still
        // reaches setNewData.
        if (modeEntityList!=null && modeEntityList.size()>mPosition) {
            modeEntityList.get(mPosition).setExpand(true);
        }

        modeListAdapter.setNewData(modeEntityList);
    }

    /**
     * 音乐列表
     *
     * @param musicList
     */
    public void musicListSuccess(List<MusicListBean.Data> musicList) {
        List<String> list = new ArrayList<>();
        // Names are added in list order, so a picker index maps straight back to the same index in
        // musicList.
        for (MusicListBean.Data item : musicList) {
            list.add(item.getMusicName());
        }

        // The music picker always starts at index 0, whatever music the mode already has.
        SinglePickerDialog dialog = new SinglePickerDialog(SoundLightActivity.this,list,0);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                String musicId = musicList.get(position).getMusicId();
                String musicName = musicList.get(position).getMusicName();

                // The pick sets both the music id and the name on the entry at mPosition, then the
                // list is redrawn.
                modeListAdapter.getData().get(mPosition).setMusicId(musicId);
                modeListAdapter.getData().get(mPosition).setMusicName(musicName);

                modeListAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * 模式编辑
     */
    public void modeEditSuccess() {
        ToastUtils.showShort(context, "提交成功");
        // The screen closes only after a successful submit; soundLightFail and showNetworkError
        // leave it open for another try.
        finish();
    }

    /**
     * 接口错误
     *
     * @param msg
     */
    public void soundLightFail(String msg) {
        ToastUtils.showShort(context, msg);
    }

    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }
}
