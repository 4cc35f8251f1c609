/*
 * Shows one night's sleep report for a device, one date at a time. initData starts on the day
 * before today and asks the presenter for that date's report and for the device's room. The date
 * is held in sleepDate, which the arrows and the date picker change; each change re-requests the
 * report. The public methods lightSleepReportSuccess, getHotelRoomSuccess, getSleepReportFail and
 * showNetworkError take the results. On success the report fills the summary texts, progress bars,
 * pie chart, a four-tab pager of fragments, the sleep-stage bars and the environment panel; an
 * empty result shows only the no-report panel.
 */
package com.jalrator.yjstar.report.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.device.widget.CustomViewPager;
import com.jalrator.yjstar.report.bean.HotelRoomBean;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.report.fragment.BodyMoveTwoFragment;
import com.jalrator.yjstar.report.fragment.BreathTwoFragment;
import com.jalrator.yjstar.report.fragment.HeartTwoFragment;
import com.jalrator.yjstar.report.fragment.SnoreTwoFragment;
import com.jalrator.yjstar.report.present.SleepReportPresent;
import com.jalrator.yjstar.report.widget.DatePickerTwoDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepReportActivity extends BaseActivity<SleepReportPresent> implements View.OnClickListener {

    private LinearLayout llBack;

    /**
     * Placeholder view that ImmersionBar sizes to the status bar height in bindUI, so content
     * starts below the transparent status bar.
     */
    private View viewStatusBarBg;

    private TextView tvDate;
    private TextView tvQuality;
    private TextView tvLevel;
    private TextView tvBed;
    private TextView tvSober;
    private TextView tvRs;
    private TextView tvWake;
    private TextView tvSleepEfficiency;
    private TextView tvHour;
    private TextView tvMinute;

    private TextView tvDeepSleep;
    private TextView tvLightSleep;
    private TextView tvSoberDuration;
    private TextView tvEyeMoveRate;
    private TextView tvDeepSleepRate;
    private TextView tvLightSleepRate;
    private TextView tvLatentDuration;
    private TextView tvRespQuality;
    private TextView tvSoberNum;
    private TextView tvTurnSum;
    private TextView tvRespireException;
    private TextView tvSporadicNaps;

    /**
     * Badges that initSleepStatus fills with a normal or abnormal label and colour, each from a
     * fixed numeric range.
     */
    private TextView tvLatentDurationStatus;
    private TextView tvSoberNumStatus;
    private TextView tvTurnSumStatus;
    private TextView tvRespQualityStatus;
    private TextView tvSporadicNapsStatus;

    /**
     * Badges driven by the analysis arrays through setSleepStatus, unlike the range-based badges
     * above.
     */
    private TextView tvEyeMoveStatus;
    private TextView tvDeepSleepStatus;
    private TextView tvLightSleepStatus;

    private TextView tvSleepFront;
    private TextView tvSleepMiddle;
    private TextView tvSleepLast;
    private TextView tvSleepWeak;

    private TextView tvRoom;
    private TextView tvBedStage;
    private TextView tvSoberStage;

    private TextView tvMinTem;
    private TextView tvMaxTem;
    private TextView tvAveTem;

    private TextView tvMinHum;
    private TextView tvMaxHum;
    private TextView tvAveHum;

    /**
     * Widths follow the rounded stage percentages; a bar whose rounded value is 0 is hidden.
     */
    private ProgressBar pbDeepSleep;
    private ProgressBar pbLightSleep;
    private ProgressBar pbSoberDuration;

    private PieChart pieChartSleep;

    private LinearLayout llSleepAnalysis;
    private LinearLayout llLightStage;
    private LinearLayout llSleepStructure;
    private LinearLayout llSleepEfficiency;

    /**
     * Arrow buttons that move sleepDate one day back or forward and reload.
     */
    private RelativeLayout rlDateBefore;
    private RelativeLayout rlDateAfter;

    private XTabLayout xTabLayout;
    private CustomViewPager viewPager;

    private RelativeLayout rlTabLayout;
    private RelativeLayout rlSleepStage;
    private LinearLayout llEnvironment;

    /**
     * Shown alone when the report for the chosen date is null or has no equipment id.
     */
    private RelativeLayout rlNoReport;

    /**
     * Date string passed to the presenter and to DateTimeUtils; its format is whatever
     * DateTimeUtils produces. It stays the source of truth for navigation even after tvDate is
     * overwritten with the report's publish time.
     */
    private String sleepDate = "";
    /**
     * Device id from the launching intent's "devId" extra; it is null if the extra is absent and
     * is passed on as is.
     */
    private String devId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_report;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        // Must run after the lookup above, since ImmersionBar needs the view instance to set its
        // height.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        llSleepAnalysis = findViewById(R.id.ll_sleep_analysis);
        pieChartSleep = findViewById(R.id.pie_chart_sleep);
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

        tvLevel = findViewById(R.id.tv_level);
        tvBedStage = findViewById(R.id.tv_bed_stage);
        tvSoberStage = findViewById(R.id.tv_sober_stage);

        llSleepEfficiency = findViewById(R.id.ll_sleep_efficiency);

        rlNoReport = findViewById(R.id.rl_no_report);

        rlDateBefore = findViewById(R.id.rl_date_before);
        rlDateAfter = findViewById(R.id.rl_date_after);

        xTabLayout = findViewById(R.id.report_tab_layout);
        viewPager = findViewById(R.id.report_view_pager);

        rlTabLayout = findViewById(R.id.rl_tab_layout);
        llLightStage = findViewById(R.id.ll_light_stage);
        rlSleepStage = findViewById(R.id.rl_sleep_stage);

        llEnvironment = findViewById(R.id.ll_environment);
        tvMinTem = findViewById(R.id.tv_min_tem);
        tvMaxTem = findViewById(R.id.tv_max_tem);
        tvAveTem = findViewById(R.id.tv_ave_tem);

        tvMinHum = findViewById(R.id.tv_min_hum);
        tvMaxHum = findViewById(R.id.tv_max_hum);
        tvAveHum = findViewById(R.id.tv_ave_hum);

        llBack = findViewById(R.id.ll_back);

        tvRoom = findViewById(R.id.tv_room);

        tvRs = findViewById(R.id.tv_rs);
        tvWake = findViewById(R.id.tv_wake);
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with light text, and a fixed navigation bar colour;
        // keyboardEnable lets the layout adjust when the soft keyboard opens.
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true)
                .navigationBarColor(R.color.color_021124).transparentStatusBar().statusBarDarkFont(false).init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The report defaults to yesterday, computed from the current date.
        sleepDate = DateTimeUtils.getPrevDay(DateTimeUtils.getCurrentDate());
        tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));

        devId = getIntent().getStringExtra("devId");

        // The report and room requests are independent, and their results may arrive in either
        // order.
        getP().lightSleepReport(devId, sleepDate);

        getP().getHotelRoom(devId);
    }

    @Override
    public void setListener() {
        tvDate.setOnClickListener(this);
        rlDateBefore.setOnClickListener(this);
        rlDateAfter.setOnClickListener(this);
        llBack.setOnClickListener(this);

        // Tabs created by setupWithViewPager get a custom inflated view only while selected; the
        // titles here are repeated in tabTitles, so both lists must stay in the same order.
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // A fresh view is inflated on every selection; a position above 3 would get an
                    // empty title.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected_two, null);
                    TextView tvTab = view.findViewById(R.id.tv_tab);
                    if (tab.getPosition() == 0) {
                        tvTab.setText("鼾声记录");
                    } else if (tab.getPosition() == 1) {
                        tvTab.setText("体动记录");
                    } else if (tab.getPosition() == 2) {
                        tvTab.setText("呼吸率统计");
                    } else if (tab.getPosition() == 3) {
                        tvTab.setText("心率统计");
                    }
                    tab.setCustomView(view);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // Clearing the custom view makes the tab fall back to the default title from
                    // the adapter.
                    tab.setCustomView(null);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public SleepReportPresent newP() {
        return new SleepReportPresent(this);
    }

    /**
     * Draws a donut of three slices in a fixed order: eye move, deep, light, matched by index to
     * the three colours below. The pie chart sizes slices by value over the total, so the
     * percentages need not add to exactly 100.
     */
    private void initPieChartSleep(float eyeMove, float deepSleep, float lightSleep) {
        pieChartSleep.getLegend().setEnabled(false);
        pieChartSleep.getDescription().setEnabled(false);
        pieChartSleep.setTouchEnabled(false);
        pieChartSleep.setRotationEnabled(false);
        pieChartSleep.setDrawHoleEnabled(true);
        // Hole radius is a percentage of the chart radius, leaving a 30 percent ring.
        pieChartSleep.setHoleRadius(70f);
        pieChartSleep.setHoleColor(getColor(R.color.color_1AAFCBFF));
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(eyeMove, ""));
        entries.add(new PieEntry(deepSleep, ""));
        entries.add(new PieEntry(lightSleep, ""));
        PieDataSet dataSet = new PieDataSet(entries, "sleep");
        int[] array = new int[]{R.color.color_FF8E00, R.color.color_9E4DFF, R.color.color_DDC1FF};
        // This overload treats the ints as colour resource ids and resolves them with the given
        // context.
        dataSet.setColors(array, this);
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(dataSet);
        pieChartSleep.setData(pieData);
        pieChartSleep.invalidate();
    }

    @Override
    public void onClick(View v) {
        // A click on a view id that checkDoubleClick rejects is dropped, so rapid taps do not fire
        // duplicate requests.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_date_after:
                // Navigation is skipped while the date label is empty. The next day is derived
                // from sleepDate, not from the label text, and there is no upper bound on the
                // date.
                if (!TextUtils.isEmpty(tvDate.getText().toString())) {
                    sleepDate = DateTimeUtils.getNextDay(sleepDate);
                    tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                    getP().lightSleepReport(devId, sleepDate);
                }
                break;
            case R.id.rl_date_before:
                if (!TextUtils.isEmpty(tvDate.getText().toString())) {
                    sleepDate = DateTimeUtils.getPrevDay(sleepDate);
                    tvDate.setText(DateTimeUtils.timeToDateStr(sleepDate));
                    getP().lightSleepReport(devId, sleepDate);
                }
                break;
            case R.id.tv_date:
                // The picker opens on the current sleepDate; a chosen date replaces it and
                // triggers a reload just like the arrows.
                DatePickerTwoDialog dialog = new DatePickerTwoDialog(SleepReportActivity.this, sleepDate);
                dialog.setOnDateListener(new DatePickerTwoDialog.OnDateListener() {
                    @Override
                    public void onDate(String time) {
                        sleepDate = time;
                        tvDate.setText(DateTimeUtils.timeToDateStr(time));
                        getP().lightSleepReport(devId, sleepDate);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the whole report from one result. A null result or an empty equipment id counts as no
     * report: the no-report panel is shown, the other sections are hidden, and nothing below runs.
     */
    public void lightSleepReportSuccess(LightSleepReportBean.Result result) {
        if (result == null || TextUtils.isEmpty(result.getEquipmentId())) {
            rlNoReport.setVisibility(View.VISIBLE);
            llSleepEfficiency.setVisibility(View.GONE);
            llSleepAnalysis.setVisibility(View.GONE);
            llSleepStructure.setVisibility(View.GONE);

            rlTabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            llEnvironment.setVisibility(View.GONE);
            return;
        }

        rlNoReport.setVisibility(View.GONE);
        llSleepEfficiency.setVisibility(View.VISIBLE);
        llSleepAnalysis.setVisibility(View.VISIBLE);
        llSleepStructure.setVisibility(View.VISIBLE);

        // The label now shows the report's publish time in the timeToDay format, replacing the
        // date set by navigation.
        tvDate.setText(DateTimeUtils.timeToDay(result.getPubTime()));
        tvQuality.setText(result.getSleepScore() + "");
        tvLevel.setText(result.getSleepMassType());
        tvBed.setText(DateTimeUtils.dateToTime(result.getToSleep()));
        tvSober.setText(DateTimeUtils.dateToTime(result.getUpSleep()));

        tvRs.setText(DateTimeUtils.dateToTime(result.getFellSleep()));
        tvWake.setText(DateTimeUtils.dateToTime(result.getOutSleep()));

        tvSleepEfficiency.setText("睡眠效率 " + result.getSleepEfficiency() + "%");
        // Effective sleep is split on 时 and then on 分钟; for example "7时25分钟" gives hour "7" and
        // minute "25". If either token is missing, the two views keep their previous text.
        if (!TextUtils.isEmpty(result.getEffectiveSleep())) {
            if (result.getEffectiveSleep().contains("时") && result.getEffectiveSleep().contains("分钟")) {
                String hour = result.getEffectiveSleep().split("时")[0];
                String minute = result.getEffectiveSleep().split("时")[1].split("分钟")[0];
                tvHour.setText(hour);
                tvMinute.setText(minute);
            }
        }

        tvDeepSleep.setText(result.getDeepsleeptime());
        tvLightSleep.setText(result.getDormantsleeptime());
        tvSoberDuration.setText(result.getEyemovementtime());

        // Math.round turns the float percentages into ints for ProgressBar; for example 23.6
        // becomes 24, and 0.4 becomes 0, which hides that bar below.
        int deepSleepPb = Math.round(result.getDeepsleeppercen());
        int lightSleepPb = Math.round(result.getDormantsleeppercen());
        int soberDurationPb = Math.round(result.getEyemovementpercen());

        pbDeepSleep.setProgress(deepSleepPb);
        pbLightSleep.setProgress(lightSleepPb);
        pbSoberDuration.setProgress(soberDurationPb);

        pbDeepSleep.setVisibility(deepSleepPb == 0 ? View.GONE : View.VISIBLE);
        pbLightSleep.setVisibility(lightSleepPb == 0 ? View.GONE : View.VISIBLE);
        pbSoberDuration.setVisibility(soberDurationPb == 0 ? View.GONE : View.VISIBLE);

        // Rate texts show the unrounded values, so the text may read 0.4% while its bar is hidden.
        tvEyeMoveRate.setText(result.getEyemovementpercen() + "%");
        tvDeepSleepRate.setText(result.getDeepsleeppercen() + "%");
        tvLightSleepRate.setText(result.getDormantsleeppercen() + "%");

        // Each analysis array is read by setSleepStatus: index 1 equal to "1" means normal, and
        // index 2 is the badge text.
        setSleepStatus(result.getAnalysisVO().getEyemovementpercen(), tvEyeMoveStatus, tvEyeMoveRate);
        setSleepStatus(result.getAnalysisVO().getDeepsleeppercen(), tvDeepSleepStatus, tvDeepSleepRate);
        setSleepStatus(result.getAnalysisVO().getDormantsleeppercen(), tvLightSleepStatus, tvLightSleepRate);

        // Only the digits before 分钟 are kept; for example "15分钟" gives 15, which falls in 0..30
        // and is marked normal. A prefix that is not an integer, such as "15.5", makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(result.getSleepLurk()) && result.getSleepLurk().contains("分钟")) {
            String latentDuration = result.getSleepLurk().split("分钟")[0];
            tvLatentDuration.setText(latentDuration);
            initSleepStatus(Integer.parseInt(latentDuration), 0, 30, tvLatentDurationStatus);
        }
        tvSoberNum.setText(result.getSoberNum() + "");
        tvTurnSum.setText(result.getTurnsNumber() + "");
        tvRespQuality.setText(result.getBreathMass() + "");
        tvRespireException.setText(result.getBreathErrorNum() + "");

        // Same parsing as the latency above, with a normal range of 0..45 minutes.
        if (!TextUtils.isEmpty(result.getSmallSleep()) && result.getSmallSleep().contains("分钟")) {
            String sporadicNaps = result.getSmallSleep().split("分钟")[0];
            tvSporadicNaps.setText(sporadicNaps);
            initSleepStatus(Integer.parseInt(sporadicNaps), 0, 45, tvSporadicNapsStatus);
        }

        initPieChartSleep(result.getEyemovementpercen(), result.getDeepsleeppercen(),
                result.getDormantsleeppercen());

        // Ranges are inclusive: 0..2 wake-ups, 0..6 turns and 90..100 breath quality; for example
        // 3 wake-ups is shown as abnormal.
        initSleepStatus(result.getSoberNum(), 0, 2, tvSoberNumStatus);
        initSleepStatus(result.getTurnsNumber(), 0, 6, tvTurnSumStatus);
        initSleepStatus(result.getBreathMass(), 90, 100, tvRespQualityStatus);

        tvBedStage.setText(DateTimeUtils.dateToTime(result.getToSleep()));
        tvSoberStage.setText(DateTimeUtils.dateToTime(result.getUpSleep()));

        // The four summary texts are set only when there are more than three entries, and entries
        // past index 3 are ignored. Html.fromHtml strips the markup, and each whitespace run
        // becomes a single space.
        String[] sleepStageStr = result.getSleepStructureContent();
        if (sleepStageStr.length > 3) {
            tvSleepFront.setText(Html.fromHtml(sleepStageStr[0]).toString().replaceAll("\\s+", " "));
            tvSleepMiddle.setText(Html.fromHtml(sleepStageStr[1]).toString().replaceAll("\\s+", " "));
            tvSleepLast.setText(Html.fromHtml(sleepStageStr[2]).toString().replaceAll("\\s+", " "));
            tvSleepWeak.setText(Html.fromHtml(sleepStageStr[3]).toString().replaceAll("\\s+", " "));
        }

        // Titles are matched by index to the fragments list below, and the adapter uses them as
        // the default tab labels.
        final String[] tabTitles = {"鼾声记录", "体动记录", "呼吸率统计", "心率统计"};
        final List fragments = new ArrayList<>();

        // The AHI value is divided by 100f, so the fragment gets a float.
        SnoreTwoFragment snoreFragment = SnoreTwoFragment.newInstance(result.getSnoReport(), result.getSnoTime(),
                result.getSnoCount(), result.getAhi() / 100f, result.getToSleep(), result.getFellSleep(),
                result.getOutSleep(), result.getUpSleep(), result.getAnalysisVO().getSno());
        BodyMoveTwoFragment bodyMoveFragment = BodyMoveTwoFragment.newInstance(result.getActReport(),
                result.getActTime(), result.getActCount(), result.getActIndex() / 100, result.getToSleep(),
                result.getFellSleep(), result.getOutSleep(), result.getUpSleep(), result.getAnalysisVO().getAct());
        BreathTwoFragment breathFragment = BreathTwoFragment.newInstance(result.getBreathReport(),
                result.getMinBreath(), result.getAvgBreath(), result.getMaxBreath(), result.getToSleep(),
                result.getUpSleep());
        HeartTwoFragment heartFragment = HeartTwoFragment.newInstance(result.getHeartReport(), result.getMinHeart(),
                result.getAvgHeart(), result.getMaxHeart(), result.getToSleep(), result.getUpSleep());
        fragments.add(snoreFragment);
        fragments.add(bodyMoveFragment);
        fragments.add(breathFragment);
        fragments.add(heartFragment);

        // Each successful load builds a new adapter and fragments that replace the previous ones
        // in the pager.
        CommonFragmentPageAdapter adapter = new CommonFragmentPageAdapter<>
                (getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // The limit equals the page count of four, so all pages stay alive instead of being
        // rebuilt on swipe.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Rebuilds the tabs from the adapter; the selection listener added in setListener then
        // swaps in the custom view.
        xTabLayout.setupWithViewPager(viewPager);
        rlTabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // This container is hidden on every successful load; stage data is drawn into llLightStage
        // instead.
        rlSleepStage.setVisibility(View.GONE);
        if (result.getSleepSonReports() != null && result.getSleepSonReports().size() > 0) {
            llLightStage.setVisibility(View.VISIBLE);
            initSleepView(result.getSleepSonReports());
        } else {
            llLightStage.setVisibility(View.GONE);
        }

        // The panel is shown only when environment data exists; values are shown with ℃ for
        // temperature and % for humidity.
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

    /**
     * An array shorter than three entries, or null, hides the badge and resets the rate text to
     * white. Otherwise any value at index 1 other than "1" gets the exception colours and
     * background.
     */
    private void setSleepStatus(String[] sleepStatus, TextView tvStatus, TextView tvRate) {
        if (sleepStatus != null && sleepStatus.length > 2) {
            if (sleepStatus[1].equals("1")) {
                tvRate.setTextColor(getColor(R.color.white));
                tvStatus.setTextColor(getColor(R.color.color_82D676));
                tvStatus.setBackgroundResource(R.drawable.shape_status_normal_two);
            } else {
                tvRate.setTextColor(getColor(R.color.color_D03F3F));
                tvStatus.setTextColor(getColor(R.color.color_FF6767));
                tvStatus.setBackgroundResource(R.drawable.shape_status_exception_two);
            }
            tvStatus.setText(sleepStatus[2]);
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText("");
            tvRate.setTextColor(getColor(R.color.white));
            tvStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one horizontal bar per sub-report with a divider above each row and one after the
     * last. Collections.rotate by 1 moves the last sub-report to the front, changing the passed
     * list in place; for example [A,B,C,D,E] becomes [E,A,B,C,D].
     */
    private void initSleepView(List<LightSleepReportBean.Result.SleepSonReports> sleepSonReports) {
        Collections.rotate(sleepSonReports, 1);
        llLightStage.removeAllViews();
        for (int i = 0; i < sleepSonReports.size(); i++) {
            addLightView();

            LinearLayout llSleep = new LinearLayout(context);
            llSleep.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llSleepParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llSleep.setLayoutParams(llSleepParams);

            int[] sleepArr = sleepSonReports.get(i).getSleepArr();
            int startIndex = 0;// 起始下标
            List<Map<Integer, Integer>> sleepList = new ArrayList<>();
            // Run-length encodes sleepArr into single-entry maps of value to run length, kept in
            // order by the list; for example [0,0,1,1,1,0] gives {0:2}, {1:3}, {0:1}. At j = 0 the
            // element is compared with itself, so no run is closed.
            for (int j = 0; j < sleepArr.length; j++) {
                if (sleepArr[j] != sleepArr[startIndex]) {
                    Map<Integer, Integer> map = new HashMap<>();
                    map.put(sleepArr[startIndex], j - startIndex);
                    sleepList.add(map);
                    startIndex = j;
                }
            }
            Map<Integer, Integer> map = new HashMap<>();
            // Closes the last run; an empty sleepArr makes this index throw
            // ArrayIndexOutOfBoundsException.
            map.put(sleepArr[startIndex], sleepArr.length - startIndex);
            sleepList.add(map);
            for (Map<Integer, Integer> tmpMap : sleepList) {
                for (Integer key : tmpMap.keySet()) {
                    // The row index picks the drawable in addSleepView, and resArray has five
                    // entries, so a sixth row would index past its end.
                    addSleepView(key, tmpMap.get(key), llSleep, i);
                }
            }
            llLightStage.addView(llSleep);
        }
        // Closing divider below the last row.
        addLightView();
    }

    /**
     * Appends a full-width divider 0.5dp high to llLightStage.
     */
    private void addLightView() {
        LinearLayout.LayoutParams ivLightParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DimensUtils.dpToPxInt(context, 0.5f));
        View ivLight = new View(context);
        ivLight.setBackgroundColor(getColor(R.color.color_284060));
        ivLight.setLayoutParams(ivLightParams);
        llLightStage.addView(ivLight);
    }

    /**
     * Adds one segment of a stage row, with width 0 and weight equal to the run length, so widths
     * are proportional: runs of 2, 3 and 1 get 2/6, 3/6 and 1/6 of the row. Only runs whose value
     * is 1 get the row's drawable; every other value leaves a transparent gap.
     */
    private void addSleepView(int key, int keyValue, LinearLayout llSleep, int index) {
        LinearLayout.LayoutParams llParams =
                new LinearLayout.LayoutParams(0, DimensUtils.dpToPxInt(context, 40F), keyValue);
        View view = new View(context);
        int[] resArray = {R.drawable.shape_rem_latency, R.drawable.shape_sleep_sober,
                R.drawable.shape_eye_move, R.drawable.shape_light_sleep, R.drawable.shape_deep_sleep};
        if (key == 1) {
            view.setBackground(getDrawable(resArray[index]));
        } else {
            view.setBackground(null);
        }
        view.setLayoutParams(llParams);
        llSleep.addView(view);
    }

    /**
     * Marks the badge normal when val is within [min, max] inclusive, and abnormal otherwise,
     * setting the text, colour and background together.
     */
    private void initSleepStatus(int val, int min, int max, TextView tvStatus) {
        boolean isNormal = val >= min && val <= max;
        tvStatus.setText(isNormal ? "正常" : "异常");
        tvStatus.setTextColor(getColor(isNormal ? R.color.color_82D676 : R.color.color_FF6767));
        tvStatus.setBackground(getDrawable(isNormal ? R.drawable.shape_sleep_normal_two :
                R.drawable.shape_sleep_exception_two));
    }

    /**
     * The room label is shown only for non-null data with a non-empty room name, and hidden
     * otherwise.
     */
    public void getHotelRoomSuccess(HotelRoomBean.Data data) {
        if (data != null && !TextUtils.isEmpty(data.getRoom_name())) {
            tvRoom.setText(data.getRoom_name());
            tvRoom.setVisibility(View.VISIBLE);
        } else {
            tvRoom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the failure message as a short toast; the report views keep whatever they showed
     * before.
     */
    public void getSleepReportFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * Shows a fixed network-error toast and leaves the current report on screen.
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }
}
