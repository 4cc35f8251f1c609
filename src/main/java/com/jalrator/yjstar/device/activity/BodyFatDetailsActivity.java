/*
 * Shows a body-fat measurement taken from a list passed in the launching Intent. The full list
 * fills the record list at the bottom, and the first entry fills the header: time, weight split
 * into integer and decimal parts, status badge, change arrow and each body figure. There is no
 * presenter; all data arrives with the Intent, and the "more" button opens BodyFatRecordActivity.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.BodyFatRecordAdapter;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

import java.util.List;

/**
 * 体脂称实时数据详情
 */
public class BodyFatDetailsActivity extends BaseActivity implements View.OnClickListener {

    //标题栏占位
    private View viewStatusBarBg;
    //返回
    private ImageView ivBack;
    //更多
    private LinearLayout llMore;
    //当前时间
    private TextView tvTime;

    private TextView tvWeightInteger;
    private TextView tvWeightDecimal;
    //BMI
    private TextView tvBmi;
    private TextView tvRom;
    private TextView tvBfr;
    //状态
    private TextView tvStatus;
    //体重变化
    private ImageView ivArrow;
    private TextView tvChange;

    private TextView tvVwcWeight;
    private TextView tvBfrWeight;
    private TextView tvBm;
    private TextView tvPpWeight;
    private TextView tvVwc;
    private TextView tvPp;
    private TextView tvSfr;
    private TextView tvUvi;
    private TextView tvBmr;

    /**
     * Holds the first list entry, the source of every header value.
     */
    private BodyFatEntity bodyFatEntity;
    private RecyclerView rvBodyFat;
    private BodyFatRecordAdapter bodyFatRecordAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_body_fat_details;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg=this.findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this,viewStatusBarBg);
        ivBack=this.findViewById(R.id.iv_back);
        llMore=this.findViewById(R.id.ll_more);
        tvTime=this.findViewById(R.id.tv_time);
        tvWeightInteger=this.findViewById(R.id.tv_weight_integer);
        tvWeightDecimal=this.findViewById(R.id.tv_weight_decimal);
        tvBmi=this.findViewById(R.id.tv_bmi);
        tvRom=this.findViewById(R.id.tv_rom);
        tvBfr=this.findViewById(R.id.tv_bfr);
        tvStatus=this.findViewById(R.id.tv_status);
        ivArrow=this.findViewById(R.id.iv_arrow);
        tvChange=this.findViewById(R.id.tv_change);
        tvVwcWeight=this.findViewById(R.id.tv_vwc_weight);
        tvBfrWeight=this.findViewById(R.id.tv_bfr_weight);
        tvBm=this.findViewById(R.id.tv_bm);
        tvPpWeight=this.findViewById(R.id.tv_pp_weight);
        tvVwc=this.findViewById(R.id.tv_vwc);
        tvRom=this.findViewById(R.id.tv_rom);
        tvPp=this.findViewById(R.id.tv_pp);
        tvSfr=this.findViewById(R.id.tv_sfr);
        tvUvi=this.findViewById(R.id.tv_uvi);
        tvBmr=this.findViewById(R.id.tv_bmr);

        rvBodyFat=this.findViewById(R.id.rv_body_fat);
        rvBodyFat.setLayoutManager(new LinearLayoutManager(BodyFatDetailsActivity.this, RecyclerView.VERTICAL, false));
        bodyFatRecordAdapter=new BodyFatRecordAdapter(BodyFatDetailsActivity.this,0);
        rvBodyFat.setAdapter(bodyFatRecordAdapter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true)
                .transparentStatusBar().statusBarDarkFont(true).init();
    }

    @Override
    public Object newP() {
        // Returns no presenter, so this screen never calls getP().
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Expects a serializable list under "bodyFatList" with at least one entry.
        List<BodyFatEntity> list= (List<BodyFatEntity>) extras.getSerializable("bodyFatList");
        bodyFatRecordAdapter.setNewData(list);
        bodyFatEntity=list.get(0);
        tvTime.setText(DateTimeUtils.timeToDateDayStr(bodyFatEntity.getPush_time()));
        // split takes a regex, so the dot is escaped; "65.4" gives "65" and ".4". An empty weight
        // or one without a dot leaves both weight views unchanged.
        if (!TextUtils.isEmpty(bodyFatEntity.getWeight())&&bodyFatEntity.getWeight().contains(".")){
            String[] s = bodyFatEntity.getWeight().split("\\.");
            tvWeightInteger.setText(s[0]);
            tvWeightDecimal.setText("."+s[1]);
        }
        // Status 0, 1 and 2 map to the low (偏低), normal (正常) and high (偏高) labels with matching
        // backgrounds; any other value leaves tvStatus as the layout set it.
        if (bodyFatEntity.getBmi_status()==0){
            tvStatus.setText("偏低");
            tvStatus.setBackgroundResource(R.drawable.shape_body_fat_low);
        }else if (bodyFatEntity.getBmi_status()==1){
            tvStatus.setText("正常");
            tvStatus.setBackgroundResource(R.drawable.shape_body_fat_normal);
        }else if (bodyFatEntity.getBmi_status()==2){
            tvStatus.setText("偏高");
            tvStatus.setBackgroundResource(R.drawable.shape_body_fat_high);
        }
        // A negative change shows the decline icon, and zero or positive shows the rise icon. The
        // text is the absolute value, so only the arrow shows the direction.
        ivArrow.setImageResource(bodyFatEntity.getPrevious_weight_change()<0?R.mipmap.icon_weight_decline:R.mipmap.icon_weight_rise);
        tvChange.setText(Math.abs(bodyFatEntity.getPrevious_weight_change())+"");
        tvBmi.setText(bodyFatEntity.getBmi());
        tvBfr.setText(bodyFatEntity.getBfr());
        // These three weight figures go through MatchesUtils.twoDecimal and are shown with
        // toString; the other figures are shown as received.
        tvVwcWeight.setText(MatchesUtils.twoDecimal(bodyFatEntity.getVwc_weight()).toString());
        tvBfrWeight.setText(MatchesUtils.twoDecimal(bodyFatEntity.getBfr_weight()).toString());
        tvBm.setText(bodyFatEntity.getBm());
        tvPpWeight.setText(MatchesUtils.twoDecimal(bodyFatEntity.getPp_weight()).toString());

        // Percent signs are appended to the raw values, and bmr gets "kcal"; uvi is shown with no
        // suffix.
        tvVwc.setText(bodyFatEntity.getVwc()+"%");
        tvRom.setText(bodyFatEntity.getRom()+"%");
        tvPp.setText(bodyFatEntity.getPp()+"%");
        tvSfr.setText(bodyFatEntity.getSfr()+"%");
        tvUvi.setText(bodyFatEntity.getUvi());
        tvBmr.setText(bodyFatEntity.getBmr()+"kcal");
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        llMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId()))return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_more:
                // Opens the record screen with no extras.
                startActivity(new Intent(BodyFatDetailsActivity.this,BodyFatRecordActivity.class));
                break;
        }
    }

}
