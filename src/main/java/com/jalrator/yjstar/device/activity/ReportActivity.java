/*
 * Shows one night's sleep report for a chosen device and switches between two report layouts by
 * device type. initData reads the date, device id, type, phone number and code from the intent,
 * then asks the presenter for the device list with type 1. getDeviceListSuccess resolves the
 * device and requests either the light-sleep report (type 0x21) or the regular report, plus the
 * share-user list that decides whether the download icon appears. Date arrows, the date picker and
 * the device picker rewrite the shared fields sleepDate, devId, devType, id and code, then refetch
 * through the presenter. The report callbacks fill the views, and EventBus, registered in bindUI
 * and unregistered in onDestroy, carries device renames.
 */
package com.jalrator.yjstar.device.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.xselector.XSelector;
import com.androidkun.xtablayout.XTabLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.ShareUserEntity;
import com.jalrator.yjstar.device.present.ReportsPresent;
import com.jalrator.yjstar.device.widget.CustomViewPager;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.report.bean.ReportChartBean;
import com.jalrator.yjstar.report.bean.SleepReportEntity;
import com.jalrator.yjstar.report.fragment.BodyMoveFragment;
import com.jalrator.yjstar.report.fragment.BreathFragment;
import com.jalrator.yjstar.report.fragment.HeartFragment;
import com.jalrator.yjstar.report.fragment.SnoreFragment;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The public methods ending in Success or Fail, and showNetworkError, are the presenter's
 * callbacks; they only update fields and views. ivDownload is disabled when a download starts and
 * is re-enabled in the two failure callbacks.
 */
public class ReportActivity extends BaseActivity<ReportsPresent> implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions when write-storage permission is asked for before
     * a download.
     */
    private static final int REQUEST_CODE_WRITE = 108;
    /**
     * Report date string in the form DateTimeUtils parses. It comes from the intent or defaults to
     * the previous day, moves one day with the arrows, is replaced by the picker, and is
     * overwritten by sleep_date in a regular report.
     */
    private String sleepDate = "";
    /**
     * Key sent with report requests: the device code for type 0x21 devices, otherwise the dev_id
     * from the device's person info.
     */
    private String devId = "";
    /**
     * Compared with EditEvent codes; set from the intent and again when a device is picked in the
     * dialog.
     */
    private String code;
    /**
     * Device id used for the download request and the share-user list; the download click does
     * nothing while it is empty.
     */
    private String id = "";
    /**
     * 0x21 selects the light-sleep report and four tabs; any other value selects the regular
     * report and two tabs. Defaults to 0 when the intent has no extra.
     */
    private int devType;
    /**
     * Index into the filtered device list. It is the preselected row in the picker and the device
     * taken by automatic selection; it keeps its old value when no device matches devId.
     */
    private int mPosition = 0;
    /**
     * Matched against the primary sharer's phone to decide whether the download icon is shown.
     */
    private String phoneNumber;
    /**
     * Every share-user list request here asks for page 1 with 10 entries.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private ImageView ivBack, ivDownload;
    private LinearLayout llBack;
    private TextView tvDate, tvQuality, tvBed, tvSober;
    private TextView tvSleepEfficiency, tvHour, tvMinute, tvDeepSleep, tvLightSleep, tvSoberDuration;
    private TextView tvEyeMoveRate, tvDeepSleepRate, tvLightSleepRate, tvLatentDuration, tvSoberNum, tvTurnSum, tvRespQuality, tvRespireException, tvSporadicNaps;
    private TextView tvBedStage, tvSoberStage, tvSleepFront, tvSleepMiddle, tvSleepLast, tvSleepWeak;
    private ProgressBar pbDeepSleep, pbLightSleep, pbSoberDuration;
    /**
     * Donut chart with three slices for eye-movement, deep and light sleep shares.
     */
    private PieChart pieChartSleep;
    /**
     * The report sections among these are shown or hidden together when switching between a report
     * and the no-report panel.
     */
    private LinearLayout llSleepRating, llSleepDate, llSleepAnalysis, llSleepLatency, llAwakeningFrequency, llFlipsNum, llBreatheQuality, llExceptionsNum, llOccasionalNaps, llSleepStructure, llSleepStage, llViewLine, llBed, llGetUp, llNoReport;
    /**
     * llLightStage holds the per-stage rows built only for light-sleep reports.
     */
    private LinearLayout llTem, llHum, llEnvironment, llSleepEfficiency, llLightStage;
    private TextView tvMinTem, tvMaxTem, tvAveTem, tvMinHum, tvMaxHum, tvAveHum, tvDeviceName, tvRs, tvWake;
    private TextView tvEyeMoveStatus, tvDeepSleepStatus, tvLightSleepStatus, tvLatentDurationStatus, tvSoberNumStatus, tvTurnSumStatus, tvRespQualityStatus, tvSporadicNapsStatus;
    /**
     * rlSleepStage holds the lane graph shown only for regular reports that carry chart data.
     */
    private RelativeLayout rlSleepStage, rlTabLayout, rlDateBefore, rlDateAfter;
    private XTabLayout xTabLayout;
    private CustomViewPager viewPager;
    private View viewStatusBarBg;
    private TextView tvLevel;
    private LinearLayout llDevice;


    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    /**
     * Registers with EventBus before anything else so device renames are received for the whole
     * life of the activity; onDestroy undoes this. The card containers must be found before
     * initShadow styles them.
     */
    @Override
    public void bindUI(View rootView) {
        EventBus.getDefault().register(this);
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        // Sizes the placeholder view to the status bar height so content starts below it.
        ImmersionBar.setStatusBarView(context, viewStatusBarBg);
        llSleepRating = findViewById(R.id.ll_sleep_rating);
        llSleepDate = findViewById(R.id.ll_sleep_date);
        llSleepAnalysis = findViewById(R.id.ll_sleep_analysis);
        pieChartSleep = findViewById(R.id.pie_chart_sleep);
        llSleepLatency = findViewById(R.id.ll_sleep_latency);
        llAwakeningFrequency = findViewById(R.id.ll_awakening_frequency);
        llFlipsNum = findViewById(R.id.ll_flips_num);
        llBreatheQuality = findViewById(R.id.ll_breathe_quality);
        llExceptionsNum = findViewById(R.id.ll_exceptions_num);
        llOccasionalNaps = findViewById(R.id.ll_occasional_naps);
        llSleepStructure = findViewById(R.id.ll_sleep_structure);
        tvDate = findViewById(R.id.tv_date);
        tvQuality = findViewById(R.id.tv_quality);
        tvBed = findViewById(R.id.tv_bed);
        tvSober = findViewById(R.id.tv_sober);
        tvSleepEfficiency = findViewById(R.id.tv_sleep_efficiency);
        tvHour = findViewById(R.id.tv_hour);
        tvMinute = findViewById(R.id.tv_minute);
        tvDeepSleep = findViewById(R.id.tv_deep_sleep);
        tvLightSleep = findViewById(R.id.tv_light_sleep);
        tvSoberDuration = findViewById(R.id.tv_sober_duration);
        pbDeepSleep = findViewById(R.id.pb_deep_sleep);
        pbLightSleep = findViewById(R.id.pb_light_sleep);
        pbSoberDuration = findViewById(R.id.pb_sober_duration);
        tvEyeMoveRate = findViewById(R.id.tv_eye_move_rate);
        tvDeepSleepRate = findViewById(R.id.tv_deep_sleep_rate);
        tvLightSleepRate = findViewById(R.id.tv_light_sleep_rate);
        tvLatentDuration = findViewById(R.id.tv_latent_duration);
        tvSoberNum = findViewById(R.id.tv_sober_num);
        tvTurnSum = findViewById(R.id.tv_turn_sum);
        tvRespQuality = findViewById(R.id.tv_resp_quality);
        tvRespireException = findViewById(R.id.tv_respire_exception);
        tvSporadicNaps = findViewById(R.id.tv_sporadic_naps);
        tvEyeMoveStatus = findViewById(R.id.tv_eye_move_status);
        tvDeepSleepStatus = findViewById(R.id.tv_deep_sleep_status);
        tvLightSleepStatus = findViewById(R.id.tv_light_sleep_status);
        tvLatentDurationStatus = findViewById(R.id.tv_latent_duration_status);
        tvSoberNumStatus = findViewById(R.id.tv_sober_num_status);
        tvTurnSumStatus = findViewById(R.id.tv_turn_sum_status);
        tvRespQualityStatus = findViewById(R.id.tv_resp_quality_status);
        tvSporadicNapsStatus = findViewById(R.id.tv_sporadic_naps_status);
        tvSleepFront = findViewById(R.id.tv_sleep_front);
        tvSleepMiddle = findViewById(R.id.tv_sleep_middle);
        tvSleepLast = findViewById(R.id.tv_sleep_last);
        tvSleepWeak = findViewById(R.id.tv_sleep_weak);
        llSleepStage = findViewById(R.id.ll_sleep_stage);
        llViewLine = findViewById(R.id.ll_view_line);
        tvLevel = findViewById(R.id.tv_level);
        tvBedStage = findViewById(R.id.tv_bed_stage);
        tvSoberStage = findViewById(R.id.tv_sober_stage);
        llSleepEfficiency = findViewById(R.id.ll_sleep_efficiency);
        llNoReport = findViewById(R.id.ll_no_report);
        rlDateBefore = findViewById(R.id.rl_date_before);
        rlDateAfter = findViewById(R.id.rl_date_after);
        llDevice = findViewById(R.id.ll_device);
        tvDeviceName = findViewById(R.id.tv_device_name);
        xTabLayout = findViewById(R.id.report_tab_layout);
        viewPager = findViewById(R.id.report_view_pager);
        rlTabLayout = findViewById(R.id.rl_tab_layout);
        llLightStage = findViewById(R.id.ll_light_stage);
        rlSleepStage = findViewById(R.id.rl_sleep_stage);
        llEnvironment = findViewById(R.id.ll_environment);
        llTem = findViewById(R.id.ll_tem);
        tvMinTem = findViewById(R.id.tv_min_tem);
        tvMaxTem = findViewById(R.id.tv_max_tem);
        tvAveTem = findViewById(R.id.tv_ave_tem);
        llHum = findViewById(R.id.ll_hum);
        tvMinHum = findViewById(R.id.tv_min_hum);
        tvMaxHum = findViewById(R.id.tv_max_hum);
        tvAveHum = findViewById(R.id.tv_ave_hum);
        tvRs = findViewById(R.id.tv_rs);
        tvWake = findViewById(R.id.tv_wake);
        llBed = findViewById(R.id.ll_bed);
        llGetUp = findViewById(R.id.ll_get_up);
        ivBack = findViewById(R.id.iv_back);
        ivDownload = findViewById(R.id.iv_download);
        // Runs last because it styles containers that the lookups above just found.
        initShadow();
    }

    /**
     * Sets the date first so tvDate shows it before any report arrives. Device list type 1 makes
     * getDeviceListSuccess pick a device automatically and load its report.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        sleepDate = getIntent().getStringExtra("sleepDate");
        // With no date extra, the report defaults to the day before the current date.
        if (TextUtils.isEmpty(sleepDate)) {
            sleepDate = DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate());
        }
        // Shown in display form; sleepDate keeps the raw form that the presenter and the date
        // helpers use.
        tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
        //通过设备id获取报告
        devId = getIntent().getStringExtra("devId");
        //设备类型
        devType = getIntent().getIntExtra("devType", 0);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // May be null when the extra is absent; the picker sets it later.
        code = getIntent().getStringExtra("code");
        //通过用户获取设备列表
        getP().getDeviceList(1);
    }

    /**
     * The tab listener swaps a custom highlighted label onto the selected tab and clears it on
     * deselection, so unselected tabs fall back to the adapter's default title.
     */
    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        rlDateBefore.setOnClickListener(this);
        rlDateAfter.setOnClickListener(this);
        llDevice.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // A fresh view is inflated on every selection. The label is set by position
                    // because the custom view hides the default title.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected, null);
                    TextView tvTab = view.findViewById(R.id.tv_tab);
                    // Positions mirror the titles arrays in the two report callbacks: four tabs
                    // for 0x21 devices, two for others. Both places must change together.
                    if (devType == 0x21) {
                        if (tab.getPosition() == 0) {
                            tvTab.setText("鼾声记录");
                        } else if (tab.getPosition() == 1) {
                            tvTab.setText("体动记录");
                        } else if (tab.getPosition() == 2) {
                            tvTab.setText("呼吸率统计");
                        } else if (tab.getPosition() == 3) {
                            tvTab.setText("心率统计");
                        }
                    } else {
                        if (tab.getPosition() == 0) {
                            tvTab.setText("呼吸率统计");
                        } else if (tab.getPosition() == 1) {
                            tvTab.setText("心率统计");
                        }
                    }
                    tab.setCustomView(view);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // A null custom view brings back the default tab rendering with the page title
                    // from the adapter.
                    tab.setCustomView(null);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public ReportsPresent newP() {
        return new ReportsPresent(this);
    }

    /**
     * Large cards get a 24dp corner radius and a stronger shadow colour; small stat tiles get 6dp
     * corners and lighter shadow colours. Every card uses a 6dp shadow blur and the same
     * translucent background.
     */
    private void initShadow() {
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepRating);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepDate);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepAnalysis);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepLatency);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llAwakeningFrequency);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llFlipsNum);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llBreatheQuality);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llExceptionsNum);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4F308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llOccasionalNaps);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llSleepStructure);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(rlTabLayout);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llEnvironment);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4D308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llTem);
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_4D308693)).setShadowRadius(DimensUtils.dpToPxInt(context, 6))
                .into(llHum);
    }

    /**
     * Values are used as given, so each slice's size is its share of the sum. For example 20, 30
     * and 50 fill 20%, 30% and 50% of the ring. Touch and rotation are off, and the hole covers
     * 70% of the radius.
     */
    private void initPieChartSleep(float eyeMovePercent, float deepSleepPercent, float lightSleepPercent) {
        // 设置隐藏图例和描述
        pieChartSleep.getLegend().setEnabled(false);
        pieChartSleep.getDescription().setEnabled(false);
        // 隐藏饼图手势和旋转
        pieChartSleep.setTouchEnabled(false);
        pieChartSleep.setRotationEnabled(false);
        pieChartSleep.setDrawHoleEnabled(true);
        pieChartSleep.setHoleRadius(70f);
        pieChartSleep.setHoleColor(context.getColor(R.color.color_66FFFFFF));

        List<PieEntry> entries = new ArrayList<>();
        // Entry order (eye movement, deep, light) must match the order of the colours below.
        entries.add(new PieEntry(eyeMovePercent, ""));
        entries.add(new PieEntry(deepSleepPercent, ""));
        entries.add(new PieEntry(lightSleepPercent, ""));

        PieDataSet dataSet = new PieDataSet(entries, "sleep");
        // 设置不同扇区颜色
        //FF8E00 | 9E4DFF | DDC1FF
        dataSet.setColors(new int[]{R.color.color_FF8E00, R.color.color_9E4DFF, R.color.color_DDC1FF}, context);
        // 隐藏值
        dataSet.setDrawValues(false);
        // Replacing the data on every call lets the same chart show a new report.
        PieData data = new PieData(dataSet);
        // 将数据放入图表
        pieChartSleep.setData(data);
        // 刷新图表
        pieChartSleep.invalidate();
    }

    @Override
    public void onClick(View v) {
        // When the helper returns false for this view id, the click is dropped, so rapid repeat
        // taps have no effect.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //下载
            case R.id.iv_download:
                // Needs id from device resolution. On Android 13 and later no storage permission
                // is checked; on earlier versions the permission must already be granted, or a
                // dialog explains the need and requests it.
                if (!TextUtils.isEmpty(id)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Disabled so a second download cannot start while one runs;
                        // getSleepReportFail and showNetworkError enable it again.
                        ivDownload.setEnabled(false);
                        getP().downloadUrl(id, sleepDate);
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(context, "下载睡眠报告需要申请存储权限");
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_WRITE);
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            //选择设备
            case R.id.ll_device:
                // Type 0 makes the list callback show a picker instead of selecting a device
                // automatically.
                getP().getDeviceList(0);
                break;
            //后一天
            case R.id.rl_date_after:
                // The guard checks the displayed text, but the step is applied to sleepDate. No
                // upper limit is checked, so stepping can pass the current date.
                String sleepDateAfter = tvDate.getText().toString();
                if (!TextUtils.isEmpty(sleepDateAfter)) {
                    sleepDate = DateTimeUtils.getNextDay(sleepDate);
                    tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                    // Same routing as everywhere else: 0x21 devices use the light-sleep report,
                    // all others the regular report.
                    if (devType == 0x21) {
                        getP().lightSleepReport(devId, sleepDate);
                    } else {
                        getP().getSleepReport(devId, sleepDate);
                    }
                }
                break;
            //前一天
            case R.id.rl_date_before:
                String sleepDateBefore = tvDate.getText().toString();
                if (!TextUtils.isEmpty(sleepDateBefore)) {
                    // Moves sleepDate back one day and refetches with the same routing as the
                    // forward arrow.
                    sleepDate = DateTimeUtils.getPrevDay(sleepDate);
                    tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                    if (devType == 0x21) {
                        getP().lightSleepReport(devId, sleepDate);
                    } else {
                        getP().getSleepReport(devId, sleepDate);
                    }
                }
                break;
            //选择日期
            case R.id.tv_date:
                // The picker opens on the current sleepDate. The chosen string replaces sleepDate
                // directly before the refetch.
                DatePickerDialog dialog = new DatePickerDialog(context, sleepDate);
                dialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
                    @Override
                    public void onDate(String date) {
                        sleepDate = date;
                        tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                        if (devType == 0x21) {
                            getP().lightSleepReport(devId, sleepDate);
                        } else {
                            getP().getSleepReport(devId, sleepDate);
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Delivered on the main thread because it writes to a TextView; it only works while registered
     * between bindUI and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent editEvent) {
        // code comes from the intent or the device picked later. String.equals(null) is false, so
        // when code is null the name is never updated.
        if (editEvent.getCode().equals(code)) {
            //修改成功修改名称
            tvDeviceName.setText(editEvent.getDeviceName());
        }
    }

    /**
     * 获取清醒报告——鼾音统计、体动统计、呼吸率统计、心率统计
     *
     * @param result
     */
    public void lightSleepReportSuccess(LightSleepReportBean.Result result) {
        // A null result or an empty equipment id counts as no report. All report sections and the
        // environment card are hidden and the no-report panel is shown; values from an earlier
        // report stay in the hidden views.
        if (result == null || TextUtils.isEmpty(result.getEquipmentId())) {
            llNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);
            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            //环境概述
            llEnvironment.setVisibility(View.GONE);
        } else {
            llNoReport.setVisibility(View.GONE);
            llSleepEfficiency.setVisibility(View.VISIBLE);
            llSleepAnalysis.setVisibility(View.VISIBLE);
            llSleepStructure.setVisibility(View.VISIBLE);
            // The date label here comes from pubTime, while sleepDate itself is left unchanged for
            // the arrow buttons.
            tvDate.setText(DateTimeUtils.timeToDay(result.getPubTime()));
            tvQuality.setText(result.getSleepScore() + "");
            tvLevel.setText(result.getSleepMassType());
            tvBed.setText(DateTimeUtils.dateToTime(result.getToSleep()));
            tvSober.setText(DateTimeUtils.dateToTime(result.getUpSleep()));
            tvRs.setText(DateTimeUtils.dateToTime(result.getFellSleep()));
            tvWake.setText(DateTimeUtils.dateToTime(result.getOutSleep()));
            // Bed-time and get-up rows appear only for this report type; the regular report hides
            // them.
            llBed.setVisibility(View.VISIBLE);
            llGetUp.setVisibility(View.VISIBLE);
            tvSleepEfficiency.setText("睡眠效率" + " " + result.getSleepEfficiency() + "" + "%");
            // Splits a text such as "7时25分钟": the part before 时 becomes the hours ("7") and the
            // part between 时 and 分钟 the minutes ("25"). Both markers are required; otherwise the
            // hour and minute views keep their previous text.
            if (!TextUtils.isEmpty(result.getEffectiveSleep()) && result.getEffectiveSleep().contains("时") && result.getEffectiveSleep().contains("分钟")) {
                String sleepTime = result.getEffectiveSleep().split("时")[0];
                String sleepMinute = result.getEffectiveSleep().split("时")[1].split("分钟")[0];
                tvHour.setText(sleepTime);
                tvMinute.setText(sleepMinute);
            }
            tvDeepSleep.setText(result.getDeepsleeptime());
            tvLightSleep.setText(result.getDormantsleeptime());
            tvSoberDuration.setText(result.getEyemovementtime());
            // Rounds the percentages for the progress bars, e.g. 23.6 becomes 24. A bar is hidden
            // when its rounded value is 0, so 0.4 hides the bar while the label still shows
            // "0.4%".
            int deepSleep = Math.round(result.getDeepsleeppercen());
            int lightSleep = Math.round(result.getDormantsleeppercen());
            int soberSleep = Math.round(result.getEyemovementpercen());
            // 直接设置ProgressBar的进度值
            pbDeepSleep.setProgress(deepSleep);
            pbLightSleep.setProgress(lightSleep);
            pbSoberDuration.setProgress(soberSleep);
            // 如果进度值为0，则隐藏对应的ProgressBar；如果进度值大于0，则显示对应的ProgressBar
            pbDeepSleep.setVisibility(deepSleep == 0 ? View.GONE : View.VISIBLE);
            pbLightSleep.setVisibility(lightSleep == 0 ? View.GONE : View.VISIBLE);
            pbSoberDuration.setVisibility(soberSleep == 0 ? View.GONE : View.VISIBLE);
            tvEyeMoveRate.setText(result.getEyemovementpercen() + "%");
            tvDeepSleepRate.setText(result.getDeepsleeppercen() + "%");
            tvLightSleepRate.setText(result.getDormantsleeppercen() + "%");
            // Each analysis array needs at least three entries: entry 1 sets normal or abnormal
            // styling and entry 2 gives the chip text.
            setSleepStatus(result.getAnalysisVO().getEyemovementpercen(), tvEyeMoveStatus, tvEyeMoveRate);
            setSleepStatus(result.getAnalysisVO().getDeepsleeppercen(), tvDeepSleepStatus, tvDeepSleepRate);
            setSleepStatus(result.getAnalysisVO().getDormantsleeppercen(), tvLightSleepStatus, tvLightSleepRate);
            // The number before 分钟 is parsed as an int and rated normal from 0 to 30 minutes
            // inclusive. Integer.parseInt throws NumberFormatException if that prefix is not a
            // plain integer.
            if (!TextUtils.isEmpty(result.getSleepLurk()) && result.getSleepLurk().contains("分钟")) {
                String sleepLurk = result.getSleepLurk().split("分钟")[0];
                tvLatentDuration.setText(sleepLurk);
                initSleepStatus(Integer.parseInt(sleepLurk), 0, 30, tvLatentDurationStatus);
            }
            tvSoberNum.setText(result.getSoberNum() + "");
            tvTurnSum.setText(result.getTurnsNumber() + "");
            tvRespQuality.setText(result.getBreathMass() + "");
            tvRespireException.setText(result.getBreathErrorNum() + "");
            if (!TextUtils.isEmpty(result.getSmallSleep()) && result.getSmallSleep().contains("分钟")) {
                String smallSleep = result.getSmallSleep().split("分钟")[0];
                tvSporadicNaps.setText(smallSleep);
                // Naps are rated normal from 0 to 45 minutes inclusive.
                initSleepStatus(Integer.parseInt(smallSleep), 0, 45, tvSporadicNapsStatus);
            }
            initPieChartSleep(result.getEyemovementpercen(), result.getDeepsleeppercen(), result.getDormantsleeppercen());
            // Inclusive normal ranges: awakenings 0–2, turns 0–6, breathing quality 90–100.
            initSleepStatus(result.getSoberNum(), 0, 2, tvSoberNumStatus);
            initSleepStatus(result.getTurnsNumber(), 0, 6, tvTurnSumStatus);
            initSleepStatus(result.getBreathMass(), 90, 100, tvRespQualityStatus);
            tvBedStage.setText(DateTimeUtils.dateToTime(result.getFellSleep()));
            tvSoberStage.setText(DateTimeUtils.dateToTime(result.getOutSleep()));
            // The fragments are HTML, turned into plain text with whitespace runs collapsed to one
            // space. They are applied only when there are more than three entries, i.e. at least
            // four; otherwise the four views keep their previous text.
            String[] sleepStructureContent = result.getSleepStructureContent();
            if (sleepStructureContent.length > 3) {
                tvSleepFront.setText(Html.fromHtml(sleepStructureContent[0]).toString().replaceAll("\\s+", " "));
                tvSleepMiddle.setText(Html.fromHtml(sleepStructureContent[1]).toString().replaceAll("\\s+", " "));
                tvSleepLast.setText(Html.fromHtml(sleepStructureContent[2]).toString().replaceAll("\\s+", " "));
                tvSleepWeak.setText(Html.fromHtml(sleepStructureContent[3]).toString().replaceAll("\\s+", " "));
            }

            // Tab order must match the labels in the tab listener for 0x21 devices.
            String[] titles = {"鼾声记录", "体动记录", "呼吸率统计", "心率统计"};
            List fragments = new ArrayList<>();
            // getAhi() / 100f scales the value down as a float, e.g. 250 becomes 2.5.
            fragments.add(SnoreFragment.newInstance(result.getSnoReport(), result.getSnoTime(), result.getSnoCount(), result.getAhi() / 100f, result.getToSleep(), result.getFellSleep(), result.getOutSleep(), result.getUpSleep(), result.getAnalysisVO().getSno()));
            fragments.add(BodyMoveFragment.newInstance(result.getActReport(), result.getActTime(), result.getActCount(), result.getActIndex() / 100, result.getToSleep(), result.getFellSleep(), result.getOutSleep(), result.getUpSleep(), result.getAnalysisVO().getAct()));
            fragments.add(BreathFragment.newInstance(result.getBreathReport(), result.getMinBreath(), result.getAvgBreath(), result.getMaxBreath(), result.getFellSleep(), result.getOutSleep()));
            fragments.add(HeartFragment.newInstance(result.getHeartReport(), result.getMinHeart(), result.getAvgHeart(), result.getMaxHeart(), result.getFellSleep(), result.getOutSleep()));
            // A new adapter replaces the previous report's pages each time a report loads.
            CommonFragmentPageAdapter adapter = new CommonFragmentPageAdapter<>(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // Keeping every page alive lets tab switches reuse fragments instead of rebuilding
            // them.
            viewPager.setOffscreenPageLimit(fragments.size());
            //设置TabLayout关联ViewPager
            xTabLayout.setupWithViewPager(viewPager);
            rlTabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // The lane graph used for regular reports is hidden; this report type draws rows in
            // llLightStage instead.
            rlSleepStage.setVisibility(View.GONE);
            if (result.getSleepSonReports() != null && result.getSleepSonReports().size() > 0) {
                llLightStage.setVisibility(View.VISIBLE);
                initSleepView(result.getSleepSonReports());
            } else {
                llLightStage.setVisibility(View.GONE);
            }
            //环境概述
            if (result.getEnvsno() != null) {
                llEnvironment.setVisibility(View.VISIBLE);
                tvMinTem.setText(result.getEnvsno().getMinTemVar() + "℃");
                tvMaxTem.setText(result.getEnvsno().getMaxTemVar() + "℃");
                tvAveTem.setText(result.getEnvsno().getAvgTemVar() + "℃");
                tvMinHum.setText(result.getEnvsno().getMinHumVar() + "%");
                tvMaxHum.setText(result.getEnvsno().getMaxHumVar() + "%");
                tvAveHum.setText(result.getEnvsno().getAvgHumVar() + "%");
            } else {
                llEnvironment.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 根据设备 获得报告
     *
     * @param entityList
     */
    public void getSleepReportSuccess(List<SleepReportEntity> entityList) {
        // Only the first entry is used. Its sleep_date replaces sleepDate, so later arrow steps
        // start from the returned date.
        if (entityList != null && entityList.size() > 0) {
            llNoReport.setVisibility(View.GONE);
            llSleepEfficiency.setVisibility(View.VISIBLE);
            llSleepAnalysis.setVisibility(View.VISIBLE);
            llSleepStructure.setVisibility(View.VISIBLE);
            SleepReportEntity entity = entityList.get(0);
            sleepDate = entity.getSleep_date();
            tvDate.setText(DateTimeUtils.timeToDateStr(entity.getSleep_date()));
            tvQuality.setText(entity.getSleep_quality() + "");
            //1 优 2 良 3 差
            if (entity.getSleep_level() == 1) {
                tvLevel.setText("优");
            } else if (entity.getSleep_level() == 2) {
                tvLevel.setText("良");
            } else if (entity.getSleep_level() == 3) {
                tvLevel.setText("差");
            } else {
                tvLevel.setText("");
            }
            tvRs.setText(DateTimeUtils.dateToTime(entity.getSleep_time()));
            tvWake.setText(DateTimeUtils.dateToTime(entity.getSober_time()));
            // Bed-time and get-up rows are hidden because this report type does not fill them.
            llBed.setVisibility(View.GONE);
            llGetUp.setVisibility(View.GONE);
            tvSleepEfficiency.setText("睡眠效率" + " " + entity.getSleep_efficiency() + "%");
            // Durations are in seconds: 27000 s gives 27000 / 3600 = 7 hours and (27000 % 3600) /
            // 60 = 30 minutes. Leftover seconds are dropped.
            int totalSleepTime = entity.getSleep_duration() / 3600;
            tvHour.setText(totalSleepTime + "");
            int totalSleepTimeMin = (entity.getSleep_duration() % 3600) / 60;
            tvMinute.setText(totalSleepTimeMin + "");
            String deepSleepHour = "";
            // The hours part is left out when it is zero: 4500 s shows as 1小时15分钟, while 900 s
            // shows as just 15分钟.
            int deepSleepTimeHour = entity.getDeep_sleep_duration() / 3600;
            if (deepSleepTimeHour > 0) {
                deepSleepHour = deepSleepTimeHour + "小时";
            }
            int deepSleepTimeMin = (entity.getDeep_sleep_duration() % 3600) / 60;
            tvDeepSleep.setText(deepSleepHour + deepSleepTimeMin + "分钟");
            String lightSleepHour = "";
            int lightSleepTimeHour = entity.getLight_sleep_duration() / 3600;
            if (lightSleepTimeHour > 0) {
                lightSleepHour = lightSleepTimeHour + "小时";
            }
            int lightSleepTimeMin = (entity.getLight_sleep_duration() % 3600) / 60;
            tvLightSleep.setText(lightSleepHour + lightSleepTimeMin + "分钟");
            String soberSleepHour = "";
            int soberSleepTimeHour = entity.getEye_move_duration() / 3600;
            if (soberSleepTimeHour > 0) {
                soberSleepHour = soberSleepTimeHour + "小时";
            }
            int soberSleepTimeMin = (entity.getEye_move_duration() % 3600) / 60;
            tvSoberDuration.setText(soberSleepHour + soberSleepTimeMin + "分钟");
            int deepSleep = Math.round(entity.getDeep_sleep());
            int lightSleep = Math.round(entity.getLight_sleep());
            int soberSleep = Math.round(entity.getEye_move());
            // 直接设置ProgressBar的进度值
            pbDeepSleep.setProgress(deepSleep);
            pbLightSleep.setProgress(lightSleep);
            pbSoberDuration.setProgress(soberSleep);
            // 如果进度值为0，则隐藏对应的ProgressBar；如果进度值大于0，则显示对应的ProgressBar
            pbDeepSleep.setVisibility(deepSleep == 0 ? View.GONE : View.VISIBLE);
            pbLightSleep.setVisibility(lightSleep == 0 ? View.GONE : View.VISIBLE);
            pbSoberDuration.setVisibility(soberSleep == 0 ? View.GONE : View.VISIBLE);
            tvEyeMoveRate.setText(entity.getEye_move() + "%");
            tvDeepSleepRate.setText(entity.getDeep_sleep() + "%");
            tvLightSleepRate.setText(entity.getLight_sleep() + "%");
            // The regular report has no per-stage analysis, so the rate colours are reset and the
            // status chips hidden. This also clears any styling a previous light-sleep report set
            // through setSleepStatus.
            tvEyeMoveRate.setTextColor(context.getColor(R.color.color_333333));
            tvDeepSleepRate.setTextColor(context.getColor(R.color.color_333333));
            tvLightSleepRate.setTextColor(context.getColor(R.color.color_333333));
            tvEyeMoveStatus.setVisibility(View.GONE);
            tvDeepSleepStatus.setVisibility(View.GONE);
            tvLightSleepStatus.setVisibility(View.GONE);

            // Latency and nap durations go from seconds to whole minutes by integer division, e.g.
            // 1799 s becomes 29.
            tvLatentDuration.setText(entity.getLatent_duration() / 60 + "");
            tvSoberNum.setText(entity.getSober_num() + "");
            tvTurnSum.setText(entity.getTurn_sum() + "");
            tvRespQuality.setText(entity.getResp_quality() + "");
            tvRespireException.setText(entity.getRespire_exception_sum() + "");
            tvSporadicNaps.setText(entity.getSporadic_naps_duration() / 60 + "");

            initPieChartSleep(entity.getEye_move(), entity.getDeep_sleep(), entity.getLight_sleep());

            // Uses the same inclusive ranges as the light-sleep path, so both report types rate
            // these values alike.
            initSleepStatus(entity.getLatent_duration() / 60, 0, 30, tvLatentDurationStatus);
            initSleepStatus(entity.getSober_num(), 0, 2, tvSoberNumStatus);
            initSleepStatus(entity.getTurn_sum(), 0, 6, tvTurnSumStatus);
            initSleepStatus(entity.getResp_quality(), 90, 100, tvRespQualityStatus);
            initSleepStatus(entity.getSporadic_naps_duration() / 60, 0, 45, tvSporadicNapsStatus);

            tvBedStage.setText(DateTimeUtils.dateToTime(entity.getSleep_time()));
            tvSoberStage.setText(DateTimeUtils.dateToTime(entity.getSober_time()));
            // Codes 1 to 6 each select a fixed advice text, and code 6 inserts the latency in
            // minutes. Any other code clears the view.
            int sleepFornt = entity.getSleep_fornt();
            String frontStr = "";
            if (sleepFornt == 1) {
                frontStr = "昨晚入睡容易并且很快进入深睡眠状态。请继续保持良好的入睡习惯。";
            } else if (sleepFornt == 2) {
                frontStr = "昨晚没有明显入睡障碍。然而，入睡后中途容易清醒，可能与睡眠环境差、植物神经功能紊乱或者是神经衰弱等因素有关。";
            } else if (sleepFornt == 3) {
                frontStr = "昨晚能够快速进入睡眠状态。但是，入睡后中途出现多次清醒，睡眠维持困难。可能与环境、心理等因素有关。";
            } else if (sleepFornt == 4) {
                frontStr = "昨晚入睡容易且很快进入平稳睡眠状态。但是，入睡后一直处于浅睡眠状态，很难进入深睡眠状态。";
            } else if (sleepFornt == 5) {
                frontStr = "昨晚能够快速进入睡眠状态。然而，入睡后睡眠很浅，深睡眠维持时间短。正常情况下，深度睡眠的时间需占到整个睡眠周期的(15-20)%。";
            } else if (sleepFornt == 6) {
                frontStr = "昨晚入睡的潜伏期为" + entity.getLatent_duration() / 60 + "分钟，您可能早就开始酝酿睡眠，导致入睡时间点推迟。减少在床上的时间、带着好的情绪入睡是快速入睡的重要保证。";
            }
            tvSleepFront.setText(frontStr);
            // Codes 3 and 4 insert sober_duration converted from seconds to whole minutes.
            int sleepMiddle = entity.getSleep_middle();
            String middleStr = "";
            if (sleepMiddle == 1) {
                middleStr = "维持长时间睡眠状态后，您的睡眠结构分布正常且充足，属于已睡眠健康人群。";
            } else if (sleepMiddle == 2) {
                middleStr = "维持长时间睡眠状态后，您的睡眠很浅、深睡眠占比相对于较少。深睡眠的“黄金阶段”，对缓解疲劳、恢复精力体力、生长发育、增强记忆、维持重要的生理功能至关重要。";
            } else if (sleepMiddle == 3) {
                middleStr = "您的平均清醒时长为" + entity.getSober_duration() / 60 + "分钟，睡眠中途容易清醒，但很快再次进入睡眠状态。";
            } else if (sleepMiddle == 4) {
                middleStr = "您的平均清醒时长为" + entity.getSober_duration() / 60 + "分钟，同时睡眠中途易清醒，且很难再次入睡。请在中途醒来之后不要有睡眠心理负担，放松状态并快速准备再次进入睡眠状态。";
            }
            tvSleepMiddle.setText(middleStr);
            // Codes 1 and 2 each select a fixed text; any other value leaves the view empty.
            int sleepLast = entity.getSleep_last();
            String lastStr = "";
            if (sleepLast == 1) {
                lastStr = "夜间后三分之一，您的睡眠结构分布正常，睡眠状态保持良好。这段期间主要以REM睡眠为主，和体温昼夜节律有关。";
            } else if (sleepLast == 2) {
                lastStr = "夜间后三分之一，您表现为早上嗜睡，睡不醒，可能是由于夜间睡眠欠佳引起的。";
            }
            tvSleepLast.setText(lastStr);
            int sleepWeak = entity.getSleep_weak();
            String weakStr = "";
            if (sleepWeak == 1) {
                weakStr = "您在睡眠唤醒的阶段中，处于浅睡眠状态，属于正常被唤醒。";
            } else if (sleepWeak == 2) {
                weakStr = "您在睡眠唤醒的阶段中，处于深睡眠状态，突然就被唤醒了，可能是因为睡眠环境不佳、精神紧张、脾胃不和等原因所造成的。";
            }
            tvSleepWeak.setText(weakStr);
            // The chart, tabs and stage view are rebuilt only when data_info has JSON, and hidden
            // otherwise. The status array inside it feeds initStageView.
            if (!TextUtils.isEmpty(entity.getData_info())) {
                // Parses data_info JSON. The status array drives the lane graph, and the respire
                // and heart arrays feed the two tabs along with the entity's min, average and max
                // rates.
                ReportChartBean chartBean = new Gson().fromJson(entity.getData_info(), ReportChartBean.class);
                initStageView(chartBean.getStatus());
                String[] titles = {"呼吸率统计", "心率统计"};
                List fragments = new ArrayList<>();
                fragments.add(BreathFragment.newInstance(chartBean.getRespire(), entity.getMin_resp_rate(), entity.getResp_rate(), entity.getMax_resp_rate(), entity.getSleep_time(), entity.getSober_time()));
                fragments.add(HeartFragment.newInstance(chartBean.getHeart(), entity.getMin_heart_rate(), entity.getHeart_rate(), entity.getMax_heart_rate(), entity.getSleep_time(), entity.getSober_time()));
                CommonFragmentPageAdapter adapter = new CommonFragmentPageAdapter<>(getSupportFragmentManager(), fragments, titles);
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(fragments.size());
                //设置TabLayout关联ViewPager
                xTabLayout.setupWithViewPager(viewPager);
                rlTabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                // Shows the lane graph and hides the light-sleep rows, the reverse of the
                // light-sleep path.
                rlSleepStage.setVisibility(View.VISIBLE);
                llLightStage.setVisibility(View.GONE);
            } else {
                rlTabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                rlSleepStage.setVisibility(View.GONE);
                llLightStage.setVisibility(View.GONE);
            }
        } else {
            // The no-report branch does not touch rlSleepStage or llLightStage, so they keep their
            // previous visibility beneath the no-report panel.
            llNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);
            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        //环境概述
        llEnvironment.setVisibility(View.GONE);
    }

    /**
     * Entry 0 of the array is not read. Entry 1 equal to "1" gives dark rate text and a green
     * chip; anything else gives red for both. With fewer than three entries the chip is hidden and
     * the rate colour reset.
     */
    private void setSleepStatus(String[] sleepStatus, TextView tvStatus, TextView tvRate) {
        if (sleepStatus != null && sleepStatus.length > 2) {
            //"1"为正常，其余为异常
            if (sleepStatus[1].equals("1")) {
                tvRate.setTextColor(context.getColor(R.color.color_333333));
                tvStatus.setTextColor(context.getColor(R.color.color_5DAE52));
                tvStatus.setBackgroundResource(R.drawable.shape_status_normal);
            } else {
                tvRate.setTextColor(context.getColor(R.color.color_D03F3F));
                tvStatus.setTextColor(context.getColor(R.color.color_D03F3F));
                tvStatus.setBackgroundResource(R.drawable.shape_status_exception);
            }
            tvStatus.setText(sleepStatus[2]);
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText("");
            tvRate.setTextColor(context.getColor(R.color.color_333333));
            tvStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per sub-report, each drawn as a strip of run-length cells 40dp high, with a
     * divider before every row and one after the last. So n rows get n+1 dividers.
     */
    private void initSleepView(List<LightSleepReportBean.Result.SleepSonReports> sleepReportBeans) {
        //先向右边移1位
        Collections.rotate(sleepReportBeans, 1);
        llLightStage.removeAllViews();
        for (int index = 0; index < sleepReportBeans.size(); index++) {
            addLightView();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            int[] sleepArr = sleepReportBeans.get(index).getSleepArr();
            // 创建一个列表来保存键值对对象
            List<Map<Integer, Integer>> keyValuePairs = new ArrayList<>();
            // 初始化游程的起始位置和值
            int startIndex = 0;
            // Run-length encoding, e.g. [0,0,1,1,1,0] gives (0,2), (1,3), (0,1). The array must be
            // non-empty because element 0 is read first.
            int currentValue = sleepArr[startIndex];
            // 遍历数组
            for (int i = 0; i < sleepArr.length; i++) {
                // 如果不是同一个游程，说明值发生了变化
                if (sleepArr[i] != currentValue) {
                    // 创建包含键值对的Map对象
                    Map<Integer, Integer> kv = new HashMap<>();
                    // Each map holds exactly one key, so the list keeps the runs in their original
                    // order.
                    kv.put(currentValue, i - startIndex);
                    keyValuePairs.add(kv);
                    // 更新游程的起始位置和值
                    startIndex = i;
                    currentValue = sleepArr[startIndex];
                }
            }
            // 将最后一个游程的键值对对象添加到列表中
            Map<Integer, Integer> kv = new HashMap<>();
            // The loop only records a run when the value changes, so the final run is added here.
            kv.put(currentValue, sleepArr.length - startIndex);
            keyValuePairs.add(kv);
            // 遍历键值对列表
            for (Map<Integer, Integer> hashMap : keyValuePairs) {
                Set<Integer> keys = hashMap.keySet();
                for (Integer key : keys) {
                    // The run length becomes the cell's layout weight. For example, a run of 3 in
                    // a 6-element array takes half the row width.
                    addSleepView(key, hashMap.get(key), linearLayout, index);
                }
            }
            llLightStage.addView(linearLayout);
        }
        addLightView();
    }

    /**
     * Draws one horizontal line more than the number of distinct status values, then run-length
     * encodes statusArr as initSleepView does and adds one view per run. For example, values
     * {1,2,3} give 4 lines. The array must be non-empty.
     */
    private void initStageView(int[] statusArr) {
        // 创建一个HashSet来存储元素
        Set<Integer> uniqueElements = new HashSet<>();
        // 将数组元素逐个添加到HashSet中
        for (int num : statusArr) {
            uniqueElements.add(num);
        }
        // Cleared before drawing so a new report does not stack lines on the old ones.
        llViewLine.removeAllViews();
        for (int i = 0; i < uniqueElements.size() + 1; i++) {
            addLineView(i);
        }

        // 创建一个列表来保存键值对对象
        List<Map<Integer, Integer>> keyValuePairs = new ArrayList<>();
        // 初始化游程的起始位置和值
        int startIndex = 0;
        int currentValue = statusArr[startIndex];
        // 遍历数组
        for (int i = 0; i < statusArr.length; i++) {
            // 如果不是同一个游程，说明值发生了变化
            if (statusArr[i] != currentValue) {
                // 创建包含键值对的Map对象
                Map<Integer, Integer> kv = new HashMap<>();
                kv.put(currentValue, i - startIndex);
                keyValuePairs.add(kv);
                // 更新游程的起始位置和值
                startIndex = i;
                currentValue = statusArr[startIndex];
            }
        }
        // 将最后一个游程的键值对对象添加到列表中
        Map<Integer, Integer> kv = new HashMap<>();
        kv.put(currentValue, statusArr.length - startIndex);
        keyValuePairs.add(kv);

        // Old runs are removed so the graph shows only the current report.
        llSleepStage.removeAllViews();
        // 遍历键值对列表
        for (Map<Integer, Integer> hashMap : keyValuePairs) {
            Set<Integer> keys = hashMap.keySet();
            for (Integer key : keys) {
                addStageView(key, hashMap.get(key));
            }
        }
    }

    /**
     * Adds a 0.5dp full-width divider to the light-sleep stage container.
     */
    private void addLightView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensUtils.dpToPxInt(context, 0.5f));
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.color_DCDCDC));
        view.setLayoutParams(layoutParams);
        llLightStage.addView(view);
    }

    /**
     * Zero width plus weight value splits the row in proportion to run lengths; each cell is 40dp
     * high. Only cells whose value is 1 get the row's drawable, so other runs leave transparent
     * gaps. index must be 0 to 4, so at most five rows are supported.
     */
    private void addSleepView(int key, int value, LinearLayout linearLayout, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DimensUtils.dpToPxInt(context, 40), value);
        View view = new View(context);
        // 每一行对应一种阶段的底色
        int[] sleepIcon = new int[]{R.drawable.shape_rem_latency, R.drawable.shape_sleep_sober, R.drawable.shape_eye_move, R.drawable.shape_light_sleep, R.drawable.shape_deep_sleep};
        if (key == 1) {
            view.setBackground(context.getDrawable(sleepIcon[index]));
        } else {
            view.setBackground(null);
        }
        view.setLayoutParams(layoutParams);
        linearLayout.addView(view);
    }

    private void addStageView(int key, int value) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DimensUtils.dpToPxInt(context, 40), value);
        // Places each stage on its own lane: key k sits (k-1)×40dp plus k×0.5dp down, skipping k
        // dividers. For example, key 3 lands at 80dp + 1.5dp.
        layoutParams.topMargin = DimensUtils.dpToPxInt(context, 40) * (key - 1) + DimensUtils.dpToPxInt(context, 0.5f) * key;
        View view = new View(context);
        //清醒、眼动、浅睡、深睡、快速动眼期（rem）
        int[] sleepIcon = new int[]{R.drawable.shape_sleep_sober, R.drawable.shape_eye_move, R.drawable.shape_light_sleep, R.drawable.shape_deep_sleep, R.drawable.shape_rem_latency};
        // key - 1 selects the drawable, so keys must be 1 to 5 (sober, eye move, light, deep, REM
        // latency in that order).
        view.setBackground(context.getDrawable(sleepIcon[key - 1]));
        view.setLayoutParams(layoutParams);
        llSleepStage.addView(view);
    }

    /**
     * The first line has no margin; each later one sits 40dp below the one before, so lines frame
     * the 40dp lanes from addStageView.
     */
    private void addLineView(int key) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensUtils.dpToPxInt(context, 0.5f));
        if (key != 0) {
            layoutParams.topMargin = DimensUtils.dpToPxInt(context, 40);
        }
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.color_DCDCDC));
        view.setLayoutParams(layoutParams);
        llViewLine.addView(view);
    }

    /**
     * Bounds are inclusive: with 0 to 30, a value of 30 is normal and 31 is abnormal. Text, colour
     * and background switch together between the normal and abnormal styles.
     */
    private void initSleepStatus(int tempValue, int lower, int upper, TextView tvStatus) {
        boolean isNormal = tempValue >= lower && tempValue <= upper;
        tvStatus.setText(isNormal ? "正常" : "异常");
        tvStatus.setTextColor(context.getColor(isNormal ? R.color.color_5DAE52 : R.color.color_D03F3F));
        tvStatus.setBackground(isNormal ? context.getDrawable(R.drawable.shape_sleep_normal) : context.getDrawable(R.drawable.shape_sleep_exception));
    }

    /**
     * 获取设备列表
     *
     * @param entityList
     */
    public void getDeviceListSuccess(List<DeviceEntity> entityList, int type) {
        // Keeps only types 0x0B and 0x21, so other devices never appear in automatic selection or
        // the picker. A null list is treated as empty.
        List<DeviceEntity> deviceList = new ArrayList<>();
        if (entityList != null) {
            for (DeviceEntity entity : entityList) {
                if (entity.getType() == 0x0B || entity.getType() == 0x21) {
                    deviceList.add(entity);
                }
            }
        }
        if (deviceList.size() > 0) {
            // Type 1 selects a device automatically. The match uses the device code when the
            // current devType is 0x21, otherwise the person_info dev_id. The last match wins, and
            // with no match the first device is taken while mPosition is still 0.
            if (type == 1) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (devType == 0x21) {
                        if (deviceList.get(i).getCode().equals(devId)) {
                            mPosition = i;
                        }
                    } else {
                        if (deviceList.get(i).getPerson_info().getDev_id().equals(devId)) {
                            mPosition = i;
                        }
                    }
                }
                // devId, devType, name and id are then copied from the chosen device. Its own type
                // decides which report is requested, even if it differs from the intent's type.
                // code is not changed on this path.
                if (deviceList.get(mPosition).getType() == 0x21) {
                    devId = deviceList.get(mPosition).getCode();
                    getP().lightSleepReport(devId, sleepDate);
                } else {
                    devId = deviceList.get(mPosition).getPerson_info().getDev_id();
                    getP().getSleepReport(devId, sleepDate);
                }
                devType = deviceList.get(mPosition).getType();
                tvDeviceName.setText(deviceList.get(mPosition).getName());
                id = deviceList.get(mPosition).getId();
                // Fetches the share-user list so userDeviceListSuccess can decide whether download
                // is shown.
                getP().userDeviceList(id, pageNum, pageSize);
            } else {
                // Names are listed in deviceList order, so the picked position indexes deviceList
                // directly.
                List<String> nameList = new ArrayList<>();
                for (DeviceEntity deviceEntity : deviceList) {
                    nameList.add(deviceEntity.getName());
                }
                SinglePickerDialog dialog = new SinglePickerDialog(context, nameList, mPosition);
                dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int position) {
                        // Updates every selection field, including code, so later EditEvents match
                        // the newly chosen device.
                        mPosition = position;
                        id = deviceList.get(position).getId();
                        code = deviceList.get(position).getCode();
                        tvDeviceName.setText(deviceList.get(position).getName());
                        devType = deviceList.get(position).getType();
                        if (deviceList.get(position).getType() == 0x21) {
                            devId = deviceList.get(position).getCode();
                            getP().lightSleepReport(devId, sleepDate);
                        } else {
                            devId = deviceList.get(position).getPerson_info().getDev_id();
                            getP().getSleepReport(devId, sleepDate);
                        }
                        getP().userDeviceList(id, pageNum, pageSize);
                    }
                });
                dialog.show();
            }
        } else {
            // With no supported device, the selection is reset and all report sections and the
            // download icon are hidden.
            mPosition = 0;
            devType = 0;
            devId = "";
            tvDeviceName.setText("");
            llNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);
            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            //环境概述
            llEnvironment.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Download is shown only if some share entry is primary (is_primary 1) and its phone equals
     * phoneNumber; an empty list hides it.
     */
    public void userDeviceListSuccess(List<ShareUserEntity> userEntityList) {
        boolean isBind = false;
        for (ShareUserEntity shareUserEntity : userEntityList) {
            if (shareUserEntity.getIs_primary() == 1 && shareUserEntity.getPhone().equals(phoneNumber)) {
                isBind = true;
                break;
            }
        }
        ivDownload.setVisibility(isBind ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-enables the download button disabled when the download started, then shows the server
     * message.
     */
    public void getSleepReportFail(String msg) {
        ivDownload.setEnabled(true);
        ToastUtils.showShort(context, msg);
    }

    /**
     * Re-enables download in the same way and shows a fixed network-failure message.
     */
    public void showNetworkError() {
        ivDownload.setEnabled(true);
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    /**
     * Unregisters so EventBus no longer delivers rename events to the destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
