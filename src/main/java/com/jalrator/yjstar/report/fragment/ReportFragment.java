/*
 * Shows one night's sleep report for a sleep device, lets the user change the night and the
 * device, and renders the reply as text cards, a pie chart, stage bars and tabbed chart pages.
 * initData sets the night to the day before today and requests the device list with request type
 * 1. getDeviceListSuccess keeps only type 11 and type 33 devices and picks one. It then requests a
 * light-sleep report for type 33, or a standard report otherwise, and also asks for the member
 * list. The public success and failure methods render each reply. devId, devType, sleepDate, id
 * and mPosition are shared by every request path, and EventBus device events reload the list so
 * those fields are set again.
 */
package com.jalrator.yjstar.report.fragment;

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
import androidx.fragment.app.Fragment;

import com.android.xselector.XSelector;
import com.androidkun.xtablayout.XTabLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.ShareUserEntity;
import com.jalrator.yjstar.device.widget.CustomViewPager;
import com.jalrator.yjstar.main.event.DeviceEvent;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.main.event.RemoveEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.report.bean.ReportChartBean;
import com.jalrator.yjstar.report.bean.SleepReportEntity;
import com.jalrator.yjstar.report.present.ReportPresent;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter-backed fragment that handles clicks on the date, arrow, device and download views, and
 * subscribes to device events between bindUI and onDestroy.
 */
public class ReportFragment extends BaseFragment<ReportPresent> implements View.OnClickListener {
    /**
     * Card containers whose visibility is switched between the report layout and the empty
     * llNoReport layout. Several also get shadows in initShadow.
     */
    private LinearLayout llSleepRating, llSleepDate, llSleepAnalysis, llSleepLatency, llAwakeningFrequency,
            llFlipsNum, llBreatheQuality, llExceptionsNum, llOccasionalNaps, llSleepStructure, llSleepEfficiency,
            llBed, llGetUp, llNoReport, llDevice, llLightStage, llSleepStage, llTem, llHum, llViewLine, llEnvironment;
    private TextView tvDate, tvQuality, tvLevel, tvBed, tvSober, tvRs, tvWake, tvSleepEfficiency, tvHour, tvMinute,
            tvDeepSleep, tvLightSleep, tvSoberDuration, tvEyeMoveRate, tvDeepSleepRate, tvLightSleepRate,
            tvLatentDuration, tvSoberNum, tvTurnSum, tvRespQuality, tvRespireException, tvSporadicNaps, tvSoberStage,
            tvBedStage, tvMinTem, tvMaxTem, tvAveTem, tvMinHum, tvMaxHum, tvAveHum;
    private TextView tvEyeMoveStatus, tvDeepSleepStatus, tvLightSleepStatus, tvSporadicNapsStatus, tvSoberNumStatus,
            tvTurnSumStatus, tvLatentDurationStatus, tvRespQualityStatus, tvSleepFront, tvSleepMiddle, tvSleepLast,
            tvSleepWeak;
    private TextView tvDeviceName;
    private RelativeLayout rlDateBefore, rlDateAfter, rlTabLayout, rlSleepStage;
    /**
     * Night whose report is requested, kept as a string that DateTimeUtils reads. The date picker
     * and arrows change it, and getSleepReportSuccess overwrites it with the date of the returned
     * report.
     */
    private String sleepDate = "";
    /**
     * Device key sent with report requests. It holds the device code for type 33 devices and the
     * person_info dev_id for other devices.
     */
    private String devId = "";
    /**
     * Phone number from the arguments. userDeviceListSuccess compares it with the primary member's
     * phone to decide whether the download icon shows.
     */
    private String phoneNumber;

    /**
     * Entity id of the selected device, used for member-list and download requests. While it is
     * empty, a download click does nothing.
     */
    private String id = "";
    /**
     * Index of the selected device in the filtered device list. It survives list reloads and is
     * the initial selection of the device picker.
     */
    private int mPosition = 0;
    /**
     * Paging arguments for userDeviceList. Nothing in this class changes them, so only the first
     * page of up to 10 members is checked.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private XTabLayout xTabLayout;
    private CustomViewPager viewPager;
    /**
     * Type of the selected device. 33 selects light-sleep requests and four tabs, 11 selects
     * standard requests, and date changes request nothing for any other value, including the 0 set
     * when no device exists.
     */
    private int devType;
    private ProgressBar pbDeepSleep, pbLightSleep, pbSoberDuration;
    private ImageView ivDownload;
    // 浅睡报告各行的颜色
    private static final int[] sleepLightList = {R.drawable.shape_rem_latency, R.drawable.shape_sleep_sober, R.drawable.shape_eye_move, R.drawable.shape_light_sleep, R.drawable.shape_deep_sleep};
    // 睡眠分期各段的颜色
    private static final int[] sleepDeepList = {R.drawable.shape_sleep_sober, R.drawable.shape_eye_move, R.drawable.shape_light_sleep, R.drawable.shape_deep_sleep, R.drawable.shape_rem_latency};


    private PieChart pieChartSleep;

    /**
     * Stores the three values under the keys that initData reads back, so the keys on both sides
     * must stay equal.
     */
    public static ReportFragment newInstance(String devId, int devType, String phoneNumber) {
        ReportFragment fragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putInt("devType", devType);
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 读写权限
    private static final int REQUEST_CODE_WRITE = 107;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report;
    }

    @Override
    public void bindUI(View rootView) {
        // Registration turns on the three @Subscribe methods. Each of them runs on the main
        // thread, as ThreadMode.MAIN specifies.
        EventBus.getDefault().register(this);
        llSleepRating = rootView.findViewById(R.id.ll_sleep_rating);
        llSleepDate = rootView.findViewById(R.id.ll_sleep_date);
        llSleepAnalysis = rootView.findViewById(R.id.ll_sleep_analysis);
        pieChartSleep = rootView.findViewById(R.id.pie_chart_sleep);
        llSleepLatency = rootView.findViewById(R.id.ll_sleep_latency);
        llAwakeningFrequency = rootView.findViewById(R.id.ll_awakening_frequency);
        llFlipsNum = rootView.findViewById(R.id.ll_flips_num);
        llBreatheQuality = rootView.findViewById(R.id.ll_breathe_quality);
        llExceptionsNum = rootView.findViewById(R.id.ll_exceptions_num);
        llOccasionalNaps = rootView.findViewById(R.id.ll_occasional_naps);
        llSleepStructure = rootView.findViewById(R.id.ll_sleep_structure);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvQuality = rootView.findViewById(R.id.tv_quality);
        tvBed = rootView.findViewById(R.id.tv_bed);
        tvSober = rootView.findViewById(R.id.tv_sober);
        tvSleepEfficiency = rootView.findViewById(R.id.tv_sleep_efficiency);
        tvHour = rootView.findViewById(R.id.tv_hour);
        tvMinute = rootView.findViewById(R.id.tv_minute);
        tvDeepSleep = rootView.findViewById(R.id.tv_deep_sleep);
        tvLightSleep = rootView.findViewById(R.id.tv_light_sleep);
        tvSoberDuration = rootView.findViewById(R.id.tv_sober_duration);
        pbDeepSleep = rootView.findViewById(R.id.pb_deep_sleep);
        pbLightSleep = rootView.findViewById(R.id.pb_light_sleep);
        pbSoberDuration = rootView.findViewById(R.id.pb_sober_duration);
        tvEyeMoveRate = rootView.findViewById(R.id.tv_eye_move_rate);
        tvDeepSleepRate = rootView.findViewById(R.id.tv_deep_sleep_rate);
        tvLightSleepRate = rootView.findViewById(R.id.tv_light_sleep_rate);
        tvLatentDuration = rootView.findViewById(R.id.tv_latent_duration);
        tvSoberNum = rootView.findViewById(R.id.tv_sober_num);
        tvTurnSum = rootView.findViewById(R.id.tv_turn_sum);
        tvRespQuality = rootView.findViewById(R.id.tv_resp_quality);
        tvRespireException = rootView.findViewById(R.id.tv_respire_exception);
        tvSporadicNaps = rootView.findViewById(R.id.tv_sporadic_naps);
        tvEyeMoveStatus = rootView.findViewById(R.id.tv_eye_move_status);
        tvDeepSleepStatus = rootView.findViewById(R.id.tv_deep_sleep_status);
        tvLightSleepStatus = rootView.findViewById(R.id.tv_light_sleep_status);
        tvLatentDurationStatus = rootView.findViewById(R.id.tv_latent_duration_status);
        tvSoberNumStatus = rootView.findViewById(R.id.tv_sober_num_status);
        tvTurnSumStatus = rootView.findViewById(R.id.tv_turn_sum_status);
        tvRespQualityStatus = rootView.findViewById(R.id.tv_resp_quality_status);
        tvSporadicNapsStatus = rootView.findViewById(R.id.tv_sporadic_naps_status);
        tvSleepFront = rootView.findViewById(R.id.tv_sleep_front);
        tvSleepMiddle = rootView.findViewById(R.id.tv_sleep_middle);
        tvSleepLast = rootView.findViewById(R.id.tv_sleep_last);
        tvSleepWeak = rootView.findViewById(R.id.tv_sleep_weak);
        llSleepStage = rootView.findViewById(R.id.ll_sleep_stage);
        llViewLine = rootView.findViewById(R.id.ll_view_line);
        tvLevel = rootView.findViewById(R.id.tv_level);
        tvBedStage = rootView.findViewById(R.id.tv_bed_stage);
        tvSoberStage = rootView.findViewById(R.id.tv_sober_stage);
        llSleepEfficiency = rootView.findViewById(R.id.ll_sleep_efficiency);
        llNoReport = rootView.findViewById(R.id.ll_no_report);
        rlDateBefore = rootView.findViewById(R.id.rl_date_before);
        rlDateAfter = rootView.findViewById(R.id.rl_date_after);
        llDevice = rootView.findViewById(R.id.ll_device);
        tvDeviceName = rootView.findViewById(R.id.tv_device_name);
        xTabLayout = rootView.findViewById(R.id.report_tab_layout);
        viewPager = rootView.findViewById(R.id.report_view_pager);
        rlTabLayout = rootView.findViewById(R.id.rl_tab_layout);
        llLightStage = rootView.findViewById(R.id.ll_light_stage);
        rlSleepStage = rootView.findViewById(R.id.rl_sleep_stage);
        llEnvironment = rootView.findViewById(R.id.ll_environment);
        llTem = rootView.findViewById(R.id.ll_tem);
        tvMinTem = rootView.findViewById(R.id.tv_min_tem);
        tvMaxTem = rootView.findViewById(R.id.tv_max_tem);
        tvAveTem = rootView.findViewById(R.id.tv_ave_tem);
        llHum = rootView.findViewById(R.id.ll_hum);
        tvMinHum = rootView.findViewById(R.id.tv_min_hum);
        tvMaxHum = rootView.findViewById(R.id.tv_max_hum);
        tvAveHum = rootView.findViewById(R.id.tv_ave_hum);
        tvRs = rootView.findViewById(R.id.tv_rs);
        tvWake = rootView.findViewById(R.id.tv_wake);
        llBed = rootView.findViewById(R.id.ll_bed);
        llGetUp = rootView.findViewById(R.id.ll_get_up);
        ivDownload = rootView.findViewById(R.id.iv_download);
        // Runs after the lookups because it draws shadows into the layouts found above.
        initShadow();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The default night is the previous day, since a report covers the night before the
        // current date.
        sleepDate = DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate());
        tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
        // getArguments() is null when the fragment was built without newInstance, and these calls
        // would then throw.
        devId = getArguments().getString("devId");
        devType = getArguments().getInt("devType");
        phoneNumber = getArguments().getString("phoneNumber");
        // Request type 1 selects a device automatically and loads its report. Request type 0, used
        // by the device row, opens a picker instead.
        getP().getDeviceList(1);
    }

    @Override
    public ReportPresent newP() {
        return new ReportPresent(context);
    }

    @Override
    public void setListener() {
        tvDate.setOnClickListener(this);
        rlDateBefore.setOnClickListener(this);
        rlDateAfter.setOnClickListener(this);
        llDevice.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        // A selected tab gets a custom highlighted view whose title is chosen by devType and
        // position. The type 33 titles follow the same order as the four pages built in
        // lightSleepReportSuccess, and other types have only the breath and heart pages. A
        // position with no matching branch keeps the layout's default text.
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected, null);
                    TextView tvSelected = view.findViewById(R.id.tv_tab);
                    if (devType == 33) {
                        if (tab.getPosition() == 0) {
                            tvSelected.setText("鼾声记录");
                        } else if (tab.getPosition() == 1) {
                            tvSelected.setText("体动记录");
                        } else if (tab.getPosition() == 2) {
                            tvSelected.setText("呼吸率统计");
                        } else if (tab.getPosition() == 3) {
                            tvSelected.setText("心率统计");
                        }
                    } else {
                        if (tab.getPosition() == 0) {
                            tvSelected.setText("呼吸率统计");
                        } else if (tab.getPosition() == 1) {
                            tvSelected.setText("心率统计");
                        }
                    }
                    tab.setCustomView(view);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                // Removing the custom view lets an unselected tab fall back to its normal title
                // view.
                if (tab != null) {
                    tab.setCustomView(null);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when the per-view-id check returns true, so quick repeats on
        // the same view are dropped.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_date:
                // The picker opens on the current night. The chosen date replaces sleepDate before
                // the request, so later arrow steps start from it.
                DatePickerDialog dialog = new DatePickerDialog(context, sleepDate);
                dialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
                    @Override
                    public void onDate(String date) {
                        sleepDate = date;
                        tvDate.setText(DateTimeUtils.timeToDateStr(date));
                        if (devType == 33) {
                            getP().lightSleepReport(devId, sleepDate);
                        } else if (devType == 11) {
                            getP().getSleepReport(devId, sleepDate);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.rl_date_before:
                // Arrows work only while a date is shown. Each click moves sleepDate by one day
                // and requests that night's report for the current device type.
                if (!TextUtils.isEmpty(tvDate.getText().toString())) {
                    sleepDate = DateTimeUtils.getPrevDay(sleepDate);
                    tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                    if (devType == 33) {
                        getP().lightSleepReport(devId, sleepDate);
                    } else if (devType == 11) {
                        getP().getSleepReport(devId, sleepDate);
                    }
                }
                break;
            case R.id.rl_date_after:
                if (!TextUtils.isEmpty(tvDate.getText().toString())) {
                    sleepDate = DateTimeUtils.getNextDay(sleepDate);
                    tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                    if (devType == 33) {
                        getP().lightSleepReport(devId, sleepDate);
                    } else if (devType == 11) {
                        getP().getSleepReport(devId, sleepDate);
                    }
                }
                break;
            case R.id.ll_device:
                // Request type 0 makes getDeviceListSuccess show the picker instead of switching
                // device automatically.
                getP().getDeviceList(0);
                break;
            case R.id.iv_download:
                // An empty id means no device is selected, so the click is ignored.
                if (!TextUtils.isEmpty(id)) {
                    int hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // On Android 13 and later the download starts without checking the write
                    // permission. On older versions it needs the permission to be granted,
                    // otherwise a confirm dialog explains the need before asking.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                        // The icon stays disabled during the request. getSleepReportFail and
                        // showNetworkError re-enable it.
                        ivDownload.setEnabled(false);
                        getP().downloadUrl(id, sleepDate);
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(context, "下载睡眠报告需要申请存储权限");
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // ActivityCompat.requestPermissions needs an Activity, so this
                                // line compiles only because context has an Activity type.
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE);
                            }
                        });
                        confirmDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Draws rounded translucent shadows behind the cards. The large sections use a 24 dp corner
     * and the small metric tiles a 6 dp corner, and the tiles and the temperature and humidity
     * blocks use their own lighter shadow colors.
     */
    private void initShadow() {
        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_80308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llSleepRating);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_80308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llSleepDate);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_80308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llSleepAnalysis);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4F308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llSleepLatency);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4F308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llAwakeningFrequency);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4F308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llFlipsNum);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4F308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llBreatheQuality);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4F308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llExceptionsNum);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4F308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llOccasionalNaps);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_80308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llSleepStructure);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_80308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(rlTabLayout);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 24)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_80308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llEnvironment);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4D308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llTem);

        XSelector.shadowHelper().setShapeRadius(DimensUtils.dpToPxInt(context, 6)).
                setBgColor(context.getColor(R.color.color_66FFFFFF)).
                setShadowColor(context.getColor(R.color.color_4D308693)).
                setShadowRadius(DimensUtils.dpToPxInt(context, 6)).into(llHum);
    }

    /**
     * Draws a ring chart with three slices, in the order eye movement, deep and light, colored by
     * the three resource colors in that same order. A pie chart sizes each slice by its share of
     * the sum, so the percentages need not add up to 100. A hole radius of 70 percent of the chart
     * radius turns the pie into a ring.
     */
    private void initPieChartSleep(float eyeMove, float deepSleep, float lightSleep) {
        pieChartSleep.getLegend().setEnabled(false); //不显示图例
        pieChartSleep.getDescription().setEnabled(false); //不使用Description类
        pieChartSleep.setTouchEnabled(false); //设置是否可以触摸，如为false，则不能拖动，缩放等
        pieChartSleep.setRotationEnabled(false); //设置是否可以进行旋转操作
        pieChartSleep.setDrawHoleEnabled(true);
        pieChartSleep.setHoleRadius(70);
        pieChartSleep.setHoleColor(context.getColor(R.color.color_66FFFFFF));
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(eyeMove, ""));
        pieEntries.add(new PieEntry(deepSleep, ""));
        pieEntries.add(new PieEntry(lightSleep, ""));
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "sleep");
        int[] colors = {R.color.color_FF8E00, R.color.color_9E4DFF, R.color.color_DDC1FF};
        // This overload takes color resource ids and resolves them through the context.
        pieDataSet.setColors(colors, context);
        pieDataSet.setDrawValues(false);
        PieData pieData = new PieData(pieDataSet);
        pieChartSleep.setData(pieData);
        pieChartSleep.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(RemoveEvent event) {
        getP().getDeviceList(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        devId = event.getDevId();
        devType = event.getDevType();
        getP().getDeviceList(1);
    }


    /**
     * Renders a light-sleep report. Only a result with a non-empty equipment id counts as a
     * report, and anything else shows the empty layout and hides the report sections.
     */
    public void lightSleepReportSuccess(LightSleepReportBean.Result result) {
        if (result != null && !TextUtils.isEmpty(result.getEquipmentId())) {
            llNoReport.setVisibility(View.GONE);
            llSleepEfficiency.setVisibility(View.VISIBLE);
            llSleepAnalysis.setVisibility(View.VISIBLE);
            llSleepStructure.setVisibility(View.VISIBLE);
            // The date label comes from the report's publish time. sleepDate is not changed here,
            // unlike in the standard report path.
            tvDate.setText(DateTimeUtils.timeToDay(result.getPubTime()));
            tvQuality.setText(result.getSleepScore() + "");
            tvLevel.setText(result.getSleepMassType());
            tvBed.setText(DateTimeUtils.dateToTime(result.getToSleep()));
            tvSober.setText(DateTimeUtils.dateToTime(result.getUpSleep()));
            tvRs.setText(DateTimeUtils.dateToTime(result.getFellSleep()));
            tvWake.setText(DateTimeUtils.dateToTime(result.getOutSleep()));

            // Only this report type shows bed and get-up times. getSleepReportSuccess hides these
            // rows.
            llBed.setVisibility(View.VISIBLE);
            llGetUp.setVisibility(View.VISIBLE);
            tvSleepEfficiency.setText("睡眠效率 " + result.getSleepEfficiency() + "%");
            // The effective duration is a text such as "7时30分钟". Splitting on 时 gives "7" and
            // "30分钟", and splitting the second part on 分钟 gives "30". If either marker is missing,
            // the hour and minute labels keep their earlier values.
            if (!TextUtils.isEmpty(result.getEffectiveSleep())) {
                if (result.getEffectiveSleep().contains("时") && result.getEffectiveSleep().contains("分钟")) {
                    String hour = (result.getEffectiveSleep().split("时"))[0];
                    String minute = ((result.getEffectiveSleep().split("时"))[1].split("分钟"))[0];
                    tvHour.setText(hour);
                    tvMinute.setText(minute);
                }
            }
            tvDeepSleep.setText(result.getDeepsleeptime());
            tvLightSleep.setText(result.getDormantsleeptime());
            tvSoberDuration.setText(result.getEyemovementtime());
            // Percentages are rounded for the bars, and a bar whose rounded value is 0 is hidden
            // so it shows no empty track.
            int deepSleepProgress = Math.round(result.getDeepsleeppercen());
            int lightSleepProgress = Math.round(result.getDormantsleeppercen());
            int eyeMoveProgress = Math.round(result.getEyemovementpercen());
            pbDeepSleep.setProgress(deepSleepProgress);
            pbLightSleep.setProgress(lightSleepProgress);
            pbSoberDuration.setProgress(eyeMoveProgress);

            pbDeepSleep.setVisibility(deepSleepProgress == 0 ? View.GONE : View.VISIBLE);
            pbLightSleep.setVisibility(lightSleepProgress == 0 ? View.GONE : View.VISIBLE);
            pbSoberDuration.setVisibility(eyeMoveProgress == 0 ? View.GONE : View.VISIBLE);

            tvEyeMoveRate.setText(result.getEyemovementpercen() + "%");
            tvDeepSleepRate.setText(result.getDeepsleeppercen() + "%");
            tvLightSleepRate.setText(result.getDormantsleeppercen() + "%");

            // Each analysis array carries a normal flag at index 1 and badge text at index 2.
            // setSleepStatus also recolors the matching rate label.
            setSleepStatus(result.getAnalysisVO().getEyemovementpercen(), tvEyeMoveStatus, tvEyeMoveRate);
            setSleepStatus(result.getAnalysisVO().getDeepsleeppercen(), tvDeepSleepStatus, tvDeepSleepRate);
            setSleepStatus(result.getAnalysisVO().getDormantsleeppercen(), tvLightSleepStatus, tvLightSleepRate);
            // A latency such as "15分钟" becomes "15" and counts as normal from 0 to 30 minutes.
            // Integer.parseInt throws if the part before 分钟 is not a whole number, for example
            // "15.5".
            if (!TextUtils.isEmpty(result.getSleepLurk()) && result.getSleepLurk().contains("分钟")) {
                String sleepLurk = result.getSleepLurk().split("分钟")[0];
                tvLatentDuration.setText(sleepLurk);
                initSleepStatus(Integer.parseInt(sleepLurk), 0, 30, tvLatentDurationStatus);
            }
            tvSoberNum.setText(result.getSoberNum() + "");
            tvTurnSum.setText(result.getTurnsNumber() + "");
            tvRespQuality.setText(result.getBreathMass() + "");
            tvRespireException.setText(result.getBreathErrorNum() + "");
            // Nap minutes are parsed the same way and count as normal from 0 to 45.
            if (!TextUtils.isEmpty(result.getSmallSleep()) && result.getSmallSleep().contains("分钟")) {
                String sporadicNaps = result.getSmallSleep().split("分钟")[0];
                tvSporadicNaps.setText(sporadicNaps);
                initSleepStatus(Integer.parseInt(sporadicNaps), 0, 45, tvSporadicNapsStatus);
            }

            initPieChartSleep(result.getEyemovementpercen(), result.getDeepsleeppercen(), result.getDormantsleeppercen());

            // Inclusive normal ranges: 0 to 2 awakenings, 0 to 6 turns, and a breathing quality of
            // 90 to 100.
            initSleepStatus(result.getSoberNum(), 0, 2, tvSoberNumStatus);
            initSleepStatus(result.getTurnsNumber(), 0, 6, tvTurnSumStatus);
            initSleepStatus(result.getBreathMass(), 90, 100, tvRespQualityStatus);

            tvBedStage.setText(DateTimeUtils.dateToTime(result.getFellSleep()));
            tvSoberStage.setText(DateTimeUtils.dateToTime(result.getOutSleep()));


            // At least four entries are needed. Each is HTML that is turned into plain text with
            // whitespace runs collapsed to single spaces, and with fewer entries all four labels
            // keep their earlier text.
            String[] contents = result.getSleepStructureContent();
            if (contents.length > 3) {
                tvSleepFront.setText(Html.fromHtml(contents[0]).toString().replaceAll("\\s+", " "));
                tvSleepMiddle.setText(Html.fromHtml(contents[1]).toString().replaceAll("\\s+", " "));
                tvSleepLast.setText(Html.fromHtml(contents[2]).toString().replaceAll("\\s+", " "));
                tvSleepWeak.setText(Html.fromHtml(contents[3]).toString().replaceAll("\\s+", " "));
            }
            // Tab titles follow the order of the fragments added below, which must also match the
            // type 33 titles set in the tab listener.
            String[] chartTitle = {"鼾声记录", "体动记录", "呼吸率统计", "心率统计"};

            List<Fragment> fragments = new ArrayList<>();
            // The AHI value is divided by 100 as a float before it is handed to the snore page.
            fragments.add(SnoreFragment.newInstance(result.getSnoReport(), result.getSnoTime(), result.getSnoCount(), result.getAhi() / 100f, result.getToSleep(), result.getFellSleep(), result.getOutSleep(), result.getUpSleep(), result.getAnalysisVO().getSno()));
            fragments.add(BodyMoveFragment.newInstance(result.getActReport(), result.getActTime(), result.getActCount(), result.getActIndex() / 100, result.getToSleep(), result.getFellSleep(), result.getOutSleep(), result.getUpSleep(), result.getAnalysisVO().getAct()));
            fragments.add(BreathFragment.newInstance(result.getBreathReport(), result.getMinBreath(), result.getAvgBreath(), result.getMaxBreath(), result.getFellSleep(), result.getOutSleep()));
            fragments.add(HeartFragment.newInstance(result.getHeartReport(), result.getMinHeart(), result.getAvgHeart(), result.getMaxHeart(), result.getFellSleep(), result.getOutSleep()));
            CommonFragmentPageAdapter adapter = new CommonFragmentPageAdapter(getChildFragmentManager(), fragments, chartTitle);
            viewPager.setAdapter(adapter);
            // Keeping every page alive means swiping between tabs does not rebuild the chart
            // pages.
            viewPager.setOffscreenPageLimit(fragments.size());
            // The tabs take their titles from the adapter, and selection then replaces them
            // through the listener in setListener.
            xTabLayout.setupWithViewPager(viewPager);

            rlTabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // This report type draws its stages as rows in llLightStage, so the single-line stage
            // chart is hidden.
            rlSleepStage.setVisibility(View.GONE);

            // Stage rows are rebuilt only when sub-reports exist, otherwise the container is
            // hidden.
            if ((result.getSleepSonReports() != null && result.getSleepSonReports().size() > 0)) {
                llLightStage.setVisibility(View.VISIBLE);
                initSleepView(result.getSleepSonReports());
            } else {
                llLightStage.setVisibility(View.GONE);
            }

            // The temperature and humidity block appears only when environment data is present.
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
        } else {
            // No report: the empty layout is shown, and the sections a report would fill are
            // hidden.
            llNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);
            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            llEnvironment.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a standard report from the first list entry only. An empty or null list shows the
     * empty layout.
     */
    public void getSleepReportSuccess(List<SleepReportEntity> sleepReportEntity) {
        if (sleepReportEntity != null && sleepReportEntity.size() > 0) {
            llNoReport.setVisibility(View.GONE);
            llSleepEfficiency.setVisibility(View.VISIBLE);
            llSleepAnalysis.setVisibility(View.VISIBLE);
            llSleepStructure.setVisibility(View.VISIBLE);
            SleepReportEntity entity = sleepReportEntity.get(0);
            // sleepDate takes the report's own date, so the arrows step from the night that was
            // actually returned.
            sleepDate = entity.getSleep_date();
            tvDate.setText(DateTimeUtils.timeToDateStr(entity.getSleep_date()));
            tvQuality.setText(entity.getSleep_quality() + "");
            // Level codes 1, 2 and 3 map to grade texts, and any other code leaves the label
            // blank.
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
            // Bed and get-up rows exist only in the light-sleep report, so they are hidden here.
            llBed.setVisibility(View.GONE);
            llGetUp.setVisibility(View.GONE);
            tvSleepEfficiency.setText("睡眠效率 " + entity.getSleep_efficiency() + "%");

            // Durations are in seconds. For example, 27000 gives 27000 / 3600 = 7 hours and 27000
            // % 3600 / 60 = 30 minutes, and leftover seconds are dropped.
            int sleepDurationHour = entity.getSleep_duration() / 3600;
            tvHour.setText(sleepDurationHour + "");
            int sleepDurationMinute = entity.getSleep_duration() % 3600 / 60;
            tvMinute.setText(sleepDurationMinute + "");

            int deepSleepDurationHour = entity.getDeep_sleep_duration() / 3600;
            int deepSleepDurationMinute = entity.getDeep_sleep_duration() % 3600 / 60;
            // The hour part is left out when it is zero. For example, 4500 s gives "1小时15分钟",
            // while 900 s gives "15分钟".
            String deepSleepDuration = (deepSleepDurationHour > 0 ? (deepSleepDurationHour + "小时") : "") + deepSleepDurationMinute + "分钟";
            tvDeepSleep.setText(deepSleepDuration);

            int lightSleepDurationHour = entity.getLight_sleep_duration() / 3600;
            int lightSleepDurationMinute = entity.getLight_sleep_duration() % 3600 / 60;
            String lightSleepDuration = (lightSleepDurationHour > 0 ? (lightSleepDurationHour + "小时") : "") + lightSleepDurationMinute + "分钟";
            tvLightSleep.setText(lightSleepDuration);

            int eyeMoveDurationHour = entity.getEye_move_duration() / 3600;
            int eyeMoveDurationMinute = entity.getEye_move_duration() % 3600 / 60;
            String eyeMoveDuration = (eyeMoveDurationHour > 0 ? (eyeMoveDurationHour + "小时") : "") + eyeMoveDurationMinute + "分钟";
            tvSoberDuration.setText(eyeMoveDuration);

            int deepSleepProgress = Math.round(entity.getDeep_sleep());
            int lightSleepProgress = Math.round(entity.getLight_sleep());
            int eyeMoveProgress = Math.round(entity.getEye_move());
            pbDeepSleep.setProgress(deepSleepProgress);
            pbLightSleep.setProgress(lightSleepProgress);
            pbSoberDuration.setProgress(eyeMoveProgress);

            pbDeepSleep.setVisibility(deepSleepProgress == 0 ? View.GONE : View.VISIBLE);
            pbLightSleep.setVisibility(lightSleepProgress == 0 ? View.GONE : View.VISIBLE);
            pbSoberDuration.setVisibility(eyeMoveProgress == 0 ? View.GONE : View.VISIBLE);

            tvEyeMoveRate.setText(entity.getEye_move() + "%");
            tvDeepSleepRate.setText(entity.getDeep_sleep() + "%");
            tvLightSleepRate.setText(entity.getLight_sleep() + "%");

            // This report type has no per-stage analysis. Colors are reset and the badges hidden
            // so values from an earlier light-sleep report do not remain.
            tvEyeMoveRate.setTextColor(context.getColor(R.color.color_333333));
            tvDeepSleepRate.setTextColor(context.getColor(R.color.color_333333));
            tvLightSleepRate.setTextColor(context.getColor(R.color.color_333333));
            tvEyeMoveStatus.setVisibility(View.GONE);
            tvDeepSleepStatus.setVisibility(View.GONE);
            tvLightSleepStatus.setVisibility(View.GONE);

            // Latency and nap durations arrive in seconds and are shown in whole minutes through
            // integer division, so 119 s shows 1.
            tvLatentDuration.setText(entity.getLatent_duration() / 60 + "");
            tvSoberNum.setText(entity.getSober_num() + "");
            tvTurnSum.setText(entity.getTurn_sum() + "");
            tvRespQuality.setText(entity.getResp_quality() + "");
            tvRespireException.setText(entity.getRespire_exception_sum() + "");
            tvSporadicNaps.setText(entity.getSporadic_naps_duration() / 60 + "");

            initPieChartSleep(entity.getEye_move(), entity.getDeep_sleep(), entity.getLight_sleep());

            // The same inclusive ranges as the light-sleep path, applied to the minute values
            // computed above.
            initSleepStatus(entity.getLatent_duration() / 60, 0, 30, tvLatentDurationStatus);
            initSleepStatus(entity.getSober_num(), 0, 2, tvSoberNumStatus);
            initSleepStatus(entity.getTurn_sum(), 0, 6, tvTurnSumStatus);
            initSleepStatus(entity.getResp_quality(), 90, 100, tvRespQualityStatus);
            initSleepStatus(entity.getSporadic_naps_duration() / 60, 0, 45, tvSporadicNapsStatus);

            tvBedStage.setText(DateTimeUtils.dateToTime(entity.getSleep_time()));
            tvSoberStage.setText(DateTimeUtils.dateToTime(entity.getSober_time()));

            // Codes 1 to 6 choose the first-third comment, and any other value leaves it blank.
            // Code 6 builds the latency minutes into the text.
            String sleepFront = "";
            if (entity.getSleep_fornt() == 1) {
                sleepFront = "昨晚入睡容易并且很快进入深睡眠状态。请继续保持良好的入睡习惯。";
            } else if (entity.getSleep_fornt() == 2) {
                sleepFront = "昨晚没有明显入睡障碍。然而，入睡后中途容易清醒，可能与睡眠环境差、植物神经功能紊乱或者是神经衰弱等因素有关。";
            } else if (entity.getSleep_fornt() == 3) {
                sleepFront = "昨晚能够快速进入睡眠状态。但是，入睡后中途出现多次清醒，睡眠维持困难。可能与环境、心理等因素有关。";
            } else if (entity.getSleep_fornt() == 4) {
                sleepFront = "昨晚入睡容易且很快进入平稳睡眠状态。但是，入睡后一直处于浅睡眠状态，很难进入深睡眠状态。";
            } else if (entity.getSleep_fornt() == 5) {
                sleepFront = "昨晚能够快速进入睡眠状态。然而，入睡后睡眠很浅，深睡眠维持时间短。正常情况下，深度睡眠的时间需占到整个睡眠周期的(15-20)%。";
            } else if (entity.getSleep_fornt() == 6) {
                sleepFront = "昨晚入睡的潜伏期为" + entity.getLatent_duration() / 60 + "分钟，您可能早就开始酝酿睡眠，导致入睡时间点推迟。减少在床上的时间、带着好的情绪入睡是快速入睡的重要保证。";
            }

            tvSleepFront.setText(sleepFront);
            // 中间
            String sleepMiddle = "";
            // Codes 3 and 4 build the sober duration, converted to minutes, into the text, and
            // other codes leave the label blank.
            if (entity.getSleep_middle() == 1) {
                sleepMiddle = "维持长时间睡眠状态后，您的睡眠结构分布正常且充足，属于已睡眠健康人群。";
            } else if (entity.getSleep_middle() == 2) {
                sleepMiddle = "维持长时间睡眠状态后，您的睡眠很浅、深睡眠占比相对于较少。深睡眠的“黄金阶段”，对缓解疲劳、恢复精力体力、生长发育、增强记忆、维持重要的生理功能至关重要。";
            } else if (entity.getSleep_middle() == 3) {
                sleepMiddle = "您的平均清醒时长为" + entity.getSober_duration() / 60 + "分钟，睡眠中途容易清醒，但很快再次进入睡眠状态。";
            } else if (entity.getSleep_middle() == 4) {
                sleepMiddle = "您的平均清醒时长为" + entity.getSober_duration() / 60 + "分钟，同时睡眠中途易清醒，且很难再次入睡。请在中途醒来之后不要有睡眠心理负担，放松状态并快速准备再次进入睡眠状态。";
            }
            tvSleepMiddle.setText(sleepMiddle);
            // 夜间
            String sleepLast = "";
            // Only codes 1 and 2 have a text, and anything else clears the label.
            if (entity.getSleep_last() == 1) {
                sleepLast = "夜间后三分之一，您的睡眠结构分布正常，睡眠状态保持良好。这段期间主要以REM睡眠为主，和体温昼夜节律有关。";
            } else if (entity.getSleep_last() == 2) {
                sleepLast = "夜间后三分之一，您表现为早上嗜睡，睡不醒，可能是由于夜间睡眠欠佳引起的。";
            }

            tvSleepLast.setText(sleepLast);

            String sleepWeak = "";
            // Only codes 1 and 2 have a text, and anything else clears the label.
            if (entity.getSleep_weak() == 1) {
                sleepWeak = "您在睡眠唤醒的阶段中，处于浅睡眠状态，属于正常被唤醒。";
            } else if (entity.getSleep_weak() == 2) {
                sleepWeak = "您在睡眠唤醒的阶段中，处于深睡眠状态，突然就被唤醒了，可能是因为睡眠环境不佳、精神紧张、脾胃不和等原因所造成的。";
            }
            tvSleepWeak.setText(sleepWeak);


            // The chart data is a JSON string that Gson parses into ReportChartBean. Malformed
            // JSON makes fromJson throw. Its status array drives the stage chart, and its breath
            // and heart series feed the two tab pages.
            if (!TextUtils.isEmpty(entity.getData_info())) {
                ReportChartBean reportChartBean = new Gson().fromJson(entity.getData_info(), ReportChartBean.class);
                initStageView(reportChartBean.getStatus());
                String[] chartTitle = {"呼吸率统计", "心率统计"};

                List<Fragment> fragments = new ArrayList<>();
                fragments.add(BreathFragment.newInstance(reportChartBean.getRespire(), entity.getMin_resp_rate(), entity.getResp_rate(), entity.getMax_resp_rate(), entity.getSleep_time(), entity.getSober_time()));
                fragments.add(HeartFragment.newInstance(reportChartBean.getHeart(), entity.getMin_heart_rate(), entity.getHeart_rate(), entity.getMax_heart_rate(), entity.getSleep_time(), entity.getSober_time()));

                CommonFragmentPageAdapter adapter = new CommonFragmentPageAdapter(getChildFragmentManager(), fragments, chartTitle);
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(fragments.size());
                xTabLayout.setupWithViewPager(viewPager);

                rlTabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);

                // This report type uses the single stage chart, so the light-sleep rows are
                // hidden.
                rlSleepStage.setVisibility(View.VISIBLE);
                llLightStage.setVisibility(View.GONE);
            }
        } else {
            llNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);
            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        // This report type has no environment data, so the block is hidden whether or not a report
        // arrived.
        llEnvironment.setVisibility(View.GONE);
    }

    /**
     * Shows a status badge from an analysis array. "1" at index 1 gives a green normal badge with
     * a neutral rate color, and any other value turns both the badge and the rate red. An array
     * that is null or has fewer than three elements hides the badge and resets the rate color.
     */
    private void setSleepStatus(String[] data, TextView textView, TextView tvRate) {
        if (data != null && data.length > 2) {
            if (data[1].equals("1")) {
                tvRate.setTextColor(context.getColor(R.color.color_333333));
                textView.setTextColor(context.getColor(R.color.color_5DAE52));
                textView.setBackgroundResource(R.drawable.shape_status_normal);
            } else {
                tvRate.setTextColor(context.getColor(R.color.color_D03F3F));
                textView.setTextColor(context.getColor(R.color.color_D03F3F));
                textView.setBackgroundResource(R.drawable.shape_status_exception);
            }
            textView.setText(data[2]);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            tvRate.setTextColor(context.getColor(R.color.color_333333));
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one horizontal bar row per sub-report, each between thin dividers, so n rows produce
     * n + 1 dividers. Each row is split into runs of equal consecutive values, and each run
     * becomes a segment whose width follows its length.
     */
    private void initSleepView(List<LightSleepReportBean.Result.SleepSonReports> list) {
        //循环集合右移一位
        Collections.rotate(list, 1);
        // Old rows are cleared so that reloading does not stack a second set of rows.
        llLightStage.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addLightView();
            LinearLayout llSleep = new LinearLayout(context);
            llSleep.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llSleep.setLayoutParams(llParams);
            int[] sleepArr = list.get(i).getSleepArr();
            // key:状态值 value:状态值连续出现次数
            List<Map<Integer, Integer>> listMap = new ArrayList<>();
            // a marks the start of the current run. When a value differs from sleepArr[a], the run
            // value and its length j - a are stored, so [0,0,1,1,1,0] gives {0:2}, {1:3}, {0:1}
            // before the final run is added below. An empty array makes sleepArr[a] throw.
            int a = 0, x = 0;
            for (int j = 0; j < sleepArr.length; j++) {
                if (sleepArr[j] != sleepArr[a]) {
                    Map<Integer, Integer> map = new HashMap<>();
                    x = sleepArr[a];
                    int y = j - a;
                    map.put(x, y);
                    listMap.add(map);
                    a = j;
                }
            }
            // The loop stores a run only when the value changes, so the last run is added after
            // it.
            Map<Integer, Integer> map = new HashMap<>();
            x = sleepArr[a];
            int y = sleepArr.length - a;
            map.put(x, y);
            listMap.add(map);
            // Each map holds exactly one entry, and the list keeps the runs in time order.
            for (Map<Integer, Integer> mp : listMap) {
                for (Integer xx : mp.keySet()) {
                    addSleepView(xx, mp.get(xx), llSleep, i);
                }
            }
            llLightStage.addView(llSleep);
        }
        addLightView();
    }

    /**
     * Draws the standard-report stage chart. One grid line is drawn for each distinct stage value
     * plus one, spaced 40 dp apart, and each run of equal values becomes a bar placed in the band
     * of its stage. An empty array makes array[a] throw.
     */
    private void initStageView(int[] array) {
        Set set = new HashSet();
        for (int s : array) {
            set.add(s);
        }
        llViewLine.removeAllViews();
        // k distinct values give k + 1 lines, which enclose k bands. For example, values {1, 2, 4}
        // draw 4 lines.
        for (int i = 0; i < set.size() + 1; i++) {
            addLineView(i);
        }

        // key:状态值 value:状态值连续出现次数
        List<Map<Integer, Integer>> listMap = new ArrayList<>();
        // The same run-length grouping as in initSleepView. For example, [2,2,3] gives {2:2}, then
        // {3:1} from the step after the loop.
        int a = 0, x = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != array[a]) {
                Map<Integer, Integer> map = new HashMap<>();
                x = array[a];
                int y = i - a;
                map.put(x, y);
                listMap.add(map);
                a = i;
            }
        }
        Map<Integer, Integer> map = new HashMap<>();
        x = array[a];
        int y = array.length - a;
        map.put(x, y);
        listMap.add(map);
        // Old bars are cleared before new ones are added so that a reload does not duplicate them.
        llSleepStage.removeAllViews();
        for (Map<Integer, Integer> mp : listMap) {
            for (Integer xx : mp.keySet()) {
                addStageView(xx, mp.get(xx));
            }
        }

    }

    /**
     * Adds a 0.5 dp grey divider to the light-sleep container, between and around the rows.
     */
    private void addLightView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensUtils.dpToPxInt(context, 0.5f));
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.color_DCDCDC));
        view.setLayoutParams(layoutParams);
        llLightStage.addView(view);
    }

    // 浅睡报告中一行的一段，宽度按持续长度分配
    private void addSleepView(int sleepKey, int sleepValue, LinearLayout llSleep, int pos) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DimensUtils.dpToPxInt(context, 40), sleepValue);
        View view = new View(context);
        if (sleepKey == 1) {
            view.setBackground(context.getDrawable(sleepLightList[pos]));
        } else {
            view.setBackground(null);
        }
        view.setLayoutParams(layoutParams);
        llSleep.addView(view);
    }

    /**
     * Adds one bar for a run. Its weight sets its width, and its stage value must be from 1 to 5
     * because it indexes sleepDeepList at sleepKey - 1.
     */
    private void addStageView(int sleepKey, int sleepValue) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DimensUtils.dpToPxInt(context, 40), sleepValue);
        // The offset skips sleepKey - 1 bands of 40 dp plus sleepKey grid lines of 0.5 dp, so
        // stage 3 starts 80 dp + 1.5 dp down, just below its top line.
        layoutParams.topMargin = DimensUtils.dpToPxInt(context, 40) * (sleepKey - 1) + DimensUtils.dpToPxInt(context, 0.5f) * sleepKey;
        View view = new View(context);
        view.setBackground(context.getDrawable(sleepDeepList[sleepKey - 1]));
        view.setLayoutParams(layoutParams);
        llSleepStage.addView(view);
    }

    /**
     * Adds one grid line of the stage chart.
     */
    private void addLineView(int i) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensUtils.dpToPxInt(context, 0.5f));
        // The first line sits at the top, and each later line is 40 dp below the previous one,
        // matching the bar height used in addStageView.
        if (i != 0) {
            layoutParams.topMargin = DimensUtils.dpToPxInt(context, 40);
        }
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.color_DCDCDC));
        view.setLayoutParams(layoutParams);
        llViewLine.addView(view);
    }

    /**
     * Marks a value as normal when it lies in the inclusive range [a, b]. With 0 to 30, a value of
     * 30 is normal and 31 is abnormal. The text, color and background change together.
     */
    private void initSleepStatus(int value, int a, int b, TextView tv) {
        boolean status = value >= a && value <= b;
        tv.setText(status ? "正常" : "异常");
        tv.setTextColor(this.context.getColor(status ? R.color.color_5DAE52 : R.color.color_D03F3F));
        tv.setBackground(status ? this.context.getDrawable(R.drawable.shape_sleep_normal) : this.context.getDrawable(R.drawable.shape_sleep_exception));
    }

    /**
     * Handles the device list. Request type 1 selects a device automatically and loads its report,
     * while any other request type opens a picker. When no usable device exists, the state is
     * cleared and the empty layout is shown.
     */
    public void getDeviceListSuccess(List<DeviceEntity> list, int requestType) {
        List<DeviceEntity> result = new ArrayList<>();
        if (list != null) {
            for (DeviceEntity entity : list) {
                // Only types 11 and 33 have sleep reports, and a null list is treated as empty.
                if (entity.getType() == 11 || entity.getType() == 33) {
                    result.add(entity);
                }
            }
        }
        if (result.size() > 0) {
            if (requestType == 1) {
                // 设备被移除后旧位置可能越界
                if (mPosition >= result.size()) {
                    mPosition = 0;
                }
                // Matches devId against the device code when the current type is 33, and against
                // person_info dev_id otherwise. The last match wins, and with no match the clamped
                // mPosition stays.
                for (int i = 0; i < result.size(); i++) {
                    if (devType == 33) {
                        if (result.get(i).getCode().equals(devId)) {
                            mPosition = i;
                        }
                    } else if (result.get(i).getPerson_info().getDev_id().equals(devId)) {
                        mPosition = i;
                    }
                }
                // The request follows the type of the chosen device, not the old devType, and
                // devId is re-read in the matching form.
                if (result.get(mPosition).getType() == 33) {
                    devId = result.get(mPosition).getCode();
                    getP().lightSleepReport(devId, sleepDate);
                } else {
                    devId = result.get(mPosition).getPerson_info().getDev_id();
                    getP().getSleepReport(devId, sleepDate);
                }
                devType = result.get(mPosition).getType();
                tvDeviceName.setText(result.get(mPosition).getName());
                // id feeds both the member check below and the download button.
                id = result.get(mPosition).getId();
                // 获取设备成员列表(判断下载按钮是否显示)
                getP().userDeviceList(id, pageNum, pageSize);
            } else {
                // The picker lists the filtered devices by name and opens on mPosition.
                List<String> nameList = new ArrayList<>();
                for (DeviceEntity deviceEntity : result) {
                    nameList.add(deviceEntity.getName());
                }
                if (nameList.size() > 0) {
                    SinglePickerDialog singlePickerDialog = new SinglePickerDialog(context, nameList, mPosition);
                    singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                        @Override
                        public void onName(int position) {
                            // The callback reads the result list captured when the picker was
                            // built, so position indexes the same filtered order.
                            mPosition = position;
                            id = result.get(position).getId();
                            tvDeviceName.setText(result.get(position).getName());
                            devType = result.get(position).getType();
                            if (result.get(position).getType() == 33) {
                                devId = result.get(position).getCode();
                                getP().lightSleepReport(devId, sleepDate);
                            } else {
                                devId = result.get(position).getPerson_info().getDev_id();
                                getP().getSleepReport(devId, sleepDate);
                            }
                            // 获取设备成员列表(判断下载按钮是否显示)
                            getP().userDeviceList(id, pageNum, pageSize);
                        }
                    });
                    singlePickerDialog.show();
                }
            }
        } else {
            // With no usable device, every selection field is reset. The empty id makes later
            // download clicks do nothing, and devType 0 makes date changes request nothing.
            mPosition = 0;
            devType = 0;
            devId = "";
            id = "";
            tvDeviceName.setText("");
            llNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);
            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            llEnvironment.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
        }
    }

    /**
     * The download icon shows only if a member has is_primary equal to 1 and a phone equal to
     * phoneNumber. An empty list hides it.
     */
    public void userDeviceListSuccess(List<ShareUserEntity> list) {
        boolean isOk = false;
        for (ShareUserEntity shareUserEntity : list) {
            if (shareUserEntity.getIs_primary() == 1 && shareUserEntity.getPhone().equals(phoneNumber)) {
                isOk = true;
                break;
            }
        }
        ivDownload.setVisibility(isOk ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-enables the download icon disabled in onClick, and shows a toast only when the message is
     * not empty.
     */
    public void getSleepReportFail(String msg) {
        ivDownload.setEnabled(true);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(context, msg);
        }
    }

    /**
     * Re-enables the download icon and shows a fixed network-failure toast.
     */
    public void showNetworkError() {
        ivDownload.setEnabled(true);
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
