/*
 * Shows live breathing and heart-rate readings for one device id taken from the Intent, as
 * numbers, status badges, a background image and two line charts. initData makes the first request
 * with 30, and getLightListSuccess treats any frequency other than 1 as a full load: it keeps the
 * returned point lists, draws them, and starts a one-second Timer whose requests use 1. A reply
 * with frequency 1 appends the newest reading to each kept list, trims it, and rebuilds both
 * charts. The Timer runs until onDestroy cancels it.
 */
package com.jalrator.yjstar.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.LightEntity;
import com.jalrator.yjstar.device.present.RealTimeSignPresent;
import com.jalrator.yjstar.report.activity.SleepReportActivity;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 实时体征数据
 */
public class RealTimeSignActivity extends BaseActivity<RealTimeSignPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private RelativeLayout rlLieFlat;
    private LinearLayout llBreathe;
    private LinearLayout llHeart;
    private LinearLayout llOffline;
    private TextView tvStatus;
    private TextView tvOnline;
    private LineChart breatheLineChart;
    private LineChart heartLineChart;
    private TextView tvBreatheNum;
    private TextView tvHeartNum;
    private TextView tvBreatheStatus;
    private TextView tvHeartStatus;
    private RelativeLayout rlOffline;
    /**
     * Set from the Intent in initData; the timer task and the sleep report screen both reuse it,
     * and getStringExtra leaves it null if the extra is absent.
     */
    private String devId = "";
    /**
     * Point history shared between updates: a full load replaces both lists, while each
     * frequency-1 update appends one point to them.
     */
    private List<LightEntity.ListBean> breatheList, heartList;
    private LinearLayout llBack;
    private LinearLayout llSleepReport;
    /**
     * Created together by startTimer and released together by stopTimer; a null timer is what lets
     * startTimer create a new one.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.color_021124)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_time_sign;
    }

    @Override
    public void bindUI(View rootView) {
        //配置沉浸式状态栏
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        rlLieFlat = findViewById(R.id.rl_lie_flat);
        llBreathe = findViewById(R.id.ll_breathe);
        llHeart = findViewById(R.id.ll_heart);
        llOffline = findViewById(R.id.ll_offline);
        tvStatus = findViewById(R.id.tv_status);
        tvOnline = findViewById(R.id.tv_online);
        breatheLineChart = findViewById(R.id.breathe_line_chart);
        heartLineChart = findViewById(R.id.heart_line_chart);
        tvBreatheNum = findViewById(R.id.tv_breathe_num);
        tvHeartNum = findViewById(R.id.tv_heart_num);
        tvBreatheStatus = findViewById(R.id.tv_breathe_status);
        tvHeartStatus = findViewById(R.id.tv_heart_status);
        rlOffline = findViewById(R.id.rl_offline);
        llBack = findViewById(R.id.ll_back);
        llSleepReport = findViewById(R.id.ll_sleep_report);

        // The offline panel is one third as tall as the screen is wide, e.g. 1080 px wide gives
        // 360 px.
        ViewGroup.LayoutParams lp = rlOffline.getLayoutParams();
        lp.height = DimensUtils.getScreenWidth(this) / 3;
        rlOffline.setLayoutParams(lp);

        // initLineChart tells the two charts apart by comparing with breatheLineChart, so both
        // chart fields must be assigned before these calls.
        initLineChart(breatheLineChart);
        initLineChart(heartLineChart);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        devId = getIntent().getStringExtra("devId");
        List<String> devIdList = new ArrayList<>();
        devIdList.add(devId);
        // The timer later requests with 1, and getLightListSuccess branches on whether the
        // frequency is 1, so this request counts as a full load.
        getP().getLightIds(devIdList, 30);
    }

    @Override
    public void setListener() {
        llBack.setOnClickListener(this);
        llSleepReport.setOnClickListener(this);
    }

    @Override
    public RealTimeSignPresent newP() {
        return new RealTimeSignPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_sleep_report:
                Intent intent = new Intent(this, SleepReportActivity.class);
                // The report screen receives the same device id that this screen was opened with.
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets up a chart for display only: no touch, drag or scale, no x axis, legend or description,
     * and a left axis fixed at 0–40 for the breathing chart or 0–150 for any other chart, chosen
     * by instance identity.
     */
    private void initLineChart(LineChart lineChart) {
        //无描述
        lineChart.getDescription().setEnabled(false);
        //不可触摸
        lineChart.setTouchEnabled(false);
        //不可拖拽
        lineChart.setDragEnabled(false);
        //不可缩放
        lineChart.setScaleEnabled(false);

        lineChart.setPinchZoom(true);
        //x轴
        XAxis xAxis = lineChart.getXAxis();
        //隐藏x轴
        xAxis.setEnabled(false);
        //去除x轴网格
        xAxis.setDrawGridLines(false);
        //左侧y轴
        YAxis yAxisLeft = lineChart.getAxisLeft();
        //显示左侧y轴
        yAxisLeft.setEnabled(true);
        //去除轴线
        yAxisLeft.setDrawAxisLine(false);
        //设置网格线
        yAxisLeft.setGridColor(this.getColor(R.color.color_C7D4E3));
        //网格线宽
        yAxisLeft.setGridLineWidth(0.5f);
        //刻度值颜色
        yAxisLeft.setTextColor(this.getColor(R.color.color_C7D4E3));
        //刻度字体大小
        yAxisLeft.setTextSize(12);
        //显示0线
        yAxisLeft.setDrawZeroLine(true);
        //0线颜色
        yAxisLeft.setZeroLineColor(this.getColor(R.color.color_C7D4E3));
        //0线宽
        yAxisLeft.setZeroLineWidth(0.5f);
        //设置y轴数值最大值
        if (lineChart == breatheLineChart) {
            yAxisLeft.setAxisMaximum(40f);
        } else {
            yAxisLeft.setAxisMaximum(150f);
        }
        //设置y轴数值最小值
        yAxisLeft.setAxisMinimum(0f);

        //右侧y轴
        YAxis yAxisRight = lineChart.getAxisRight();
        //隐藏右侧y轴
        yAxisRight.setEnabled(false);

        //隐藏图例
        Legend l = lineChart.getLegend();
        l.setEnabled(false);
    }

    //获取灯带列表成功
    public void getLightListSuccess(List<LightEntity> lightList, int frequency) {
        // A null or empty reply changes nothing; only the first element is read.
        if (lightList != null && lightList.size() > 0) {
            // Only the exact status string "在线" shows the live panels; any other status swaps in
            // the offline panels and leaves the readings and charts as they were.
            if (lightList.get(0).getStatus().equals("在线")) {
                rlOffline.setVisibility(View.GONE);
                llOffline.setVisibility(View.GONE);
                rlLieFlat.setVisibility(View.VISIBLE);
                llBreathe.setVisibility(View.VISIBLE);
                llHeart.setVisibility(View.VISIBLE);

                String lifeStatus = lightList.get(0).getLifeStatus();//生命状态
                int breathNum = lightList.get(0).getBreathNum();//呼吸数
                int heartNum = lightList.get(0).getHeartNum();//心率数

                // A full load replaces the kept histories, while a frequency-1 update keeps them
                // so realTimeRefresh can append its new reading.
                if (frequency != 1) {
                    breatheList = lightList.get(0).getBreathList();//呼吸集合
                    heartList = lightList.get(0).getHeartList();//心率集合
                }

                // The refresh runs before startTimer, so the first drawing comes from the
                // full-load lists.
                realTimeRefresh(lifeStatus, breathNum, heartNum, frequency);

                if (frequency != 1) {
                    // startTimer does nothing while a timer exists, so a second full load does not
                    // start another timer.
                    startTimer();
                }
            } else {
                rlOffline.setVisibility(View.VISIBLE);
                llOffline.setVisibility(View.VISIBLE);
                rlLieFlat.setVisibility(View.GONE);
                llBreathe.setVisibility(View.GONE);
                llHeart.setVisibility(View.GONE);
            }
        }
    }

    //显示生命状态
    private void realTimeRefresh(String lifeStatus, int breathNum, int heartNum, int frequency) {
        // The position in this fixed six-entry list decides both the hint text and the background
        // image.
        List<String> lifeStatusList = new ArrayList<>();
        lifeStatusList.add("无人");
        lifeStatusList.add("静息");
        lifeStatusList.add("安静");
        lifeStatusList.add("动作");
        lifeStatusList.add("持续动作");
        lifeStatusList.add("平静");
        tvStatus.setText(lifeStatus);
        // An unknown status gives -1: the hint text is cleared and the background stays as it was.
        int statusIndex = lifeStatusList.indexOf(lifeStatus);
        switch (statusIndex) {
            case 0:
            case 1:
                tvOnline.setText("请确认被看护人是否在监测范围内");
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                tvOnline.setText("平躺静息状态下，监测更准确");
                break;
            default:
                tvOnline.setText("");
                break;
        }
        //生命状态图片变化
        if (statusIndex == 0) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_one);
        } else if (statusIndex == 1) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_two);
        } else if (statusIndex == 2) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_three);
        } else if (statusIndex == 3) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_four);
        } else if (statusIndex == 4) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_five);
        } else if (statusIndex == 5) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_three);
        }

        //呼吸值0显示为空，1-11显示为偏低，12-19显示为正常，大于等于20显示为偏高
        if (breathNum == 0) {
            tvBreatheStatus.setVisibility(View.GONE);
        } else if (breathNum > 0 && breathNum < 12) {
            tvBreatheStatus.setVisibility(View.VISIBLE);
            tvBreatheStatus.setText("偏低");
            tvBreatheStatus.setTextColor(context.getColor(R.color.color_FF6767));
            tvBreatheStatus.setBackgroundResource(R.drawable.shape_exceptional);
        } else if (breathNum >= 12 && breathNum < 20) {
            tvBreatheStatus.setVisibility(View.VISIBLE);
            tvBreatheStatus.setText("正常");
            tvBreatheStatus.setTextColor(context.getColor(R.color.color_82D676));
            tvBreatheStatus.setBackgroundResource(R.drawable.shape_normal);
        } else if (breathNum >= 20) {
            tvBreatheStatus.setVisibility(View.VISIBLE);
            tvBreatheStatus.setText("偏高");
            tvBreatheStatus.setTextColor(context.getColor(R.color.color_FF6767));
            tvBreatheStatus.setBackgroundResource(R.drawable.shape_exceptional);
        }

        tvBreatheNum.setText(breathNum + "");

        //添加数据到图表
        if (frequency == 1) {
            if (breatheLineChart.getData() != null) {
                //移除原有数据集
                LineData data = (LineData) breatheLineChart.getData();
                // The old dataset is removed here, and initBreatheData then replaces the chart's
                // data with a new LineData.
                data.removeDataSet(0);

                //维持每次为30个点数据
                if (breatheList != null) {
                    // One point is removed for each one added once the list holds 30 or more, so
                    // 30 stays 30; a longer list from a full load, e.g. 35, also keeps its length.
                    if (breatheList.size() > 29) {
                        breatheList.remove(0);
                    }
                    LightEntity lightEntity = new LightEntity();
                    // ListBean is an inner class, so each new point needs a throwaway LightEntity
                    // as its outer instance.
                    LightEntity.ListBean entity = lightEntity.new ListBean();
                    entity.setValue(breathNum);
                    breatheList.add(entity);
                }
            }
        }
        // The x value is the list position 0..n-1, so the newest point is always rightmost; the y
        // value is the stored reading.
        List<Entry> list = new ArrayList<>();
        if (breatheList != null) {
            for (int i = 0; i < breatheList.size(); i++) {
                Entry entry = new Entry(i, breatheList.get(i).getValue());
                list.add(entry);
            }
        }
        // The breathing chart is rebuilt from the whole list on every refresh, not updated in
        // place.
        initBreatheData(list);

        //心率：0显示为空，1-44显示为偏低，45-119显示为正常，大于等于120显示为偏高
        if (heartNum == 0) {
            tvHeartStatus.setVisibility(View.GONE);
        } else if (heartNum > 0 && heartNum < 45) {
            tvHeartStatus.setVisibility(View.VISIBLE);
            tvHeartStatus.setText("偏低");
            tvHeartStatus.setTextColor(context.getColor(R.color.color_FF6767));
            tvHeartStatus.setBackgroundResource(R.drawable.shape_exceptional);
        } else if (heartNum >= 45 && heartNum < 120) {
            tvHeartStatus.setVisibility(View.VISIBLE);
            tvHeartStatus.setText("正常");
            tvHeartStatus.setTextColor(context.getColor(R.color.color_82D676));
            tvHeartStatus.setBackgroundResource(R.drawable.shape_normal);
        } else if (heartNum >= 120) {
            tvHeartStatus.setVisibility(View.VISIBLE);
            tvHeartStatus.setText("偏高");
            tvHeartStatus.setTextColor(context.getColor(R.color.color_FF6767));
            tvHeartStatus.setBackgroundResource(R.drawable.shape_exceptional);
        }
        tvHeartNum.setText(heartNum + "");

        //添加数据到图表
        if (frequency == 1) {
            // Same append-and-trim steps as for breathing, applied to the heart history.
            if (heartLineChart.getData() != null) {
                //移除原有数据集
                LineData data = (LineData) heartLineChart.getData();
                data.removeDataSet(0);

                //维持每次为30个点数据
                if (heartList != null) {
                    if (heartList.size() > 29) {
                        heartList.remove(0);
                    }
                    LightEntity lightEntity = new LightEntity();
                    LightEntity.ListBean entity = lightEntity.new ListBean();
                    entity.setValue(heartNum);
                    heartList.add(entity);
                }
            }
        }
        List<Entry> list1 = new ArrayList<>();
        if (heartList != null) {
            for (int i = 0; i < heartList.size(); i++) {
                Entry entry = new Entry(i, heartList.get(i).getValue());
                list1.add(entry);
            }
        }
        // The heart chart is also rebuilt from its whole list.
        initHeartData(list1);

    }

    //呼吸末几秒数据
    private void initBreatheData(List<Entry> breatheList) {
        // The parameter shadows the breatheList field; it holds the already converted chart
        // entries.
        LineDataSet set1;
        // A single dataset with no point circles and no value labels, drawn as a 1px blue line.
        set1 = new LineDataSet(breatheList, "breathe");

        set1.setDrawCircles(false);
        //是否显示数据 xy轴
        set1.setDrawValues(false);

        set1.setLineWidth(1f);
        // 折线颜色
        set1.setColor(this.getColor(R.color.color_397FE8));
        LineData data = new LineData(set1);
        breatheLineChart.setData(data);
        // invalidate forces a redraw with the data just set.
        breatheLineChart.invalidate();
    }


    //心率末几秒数据
    private void initHeartData(List<Entry> heartList) {
        LineDataSet set1;
        // Styled exactly like the breathing line, so both charts look the same.
        set1 = new LineDataSet(heartList, "heart");

        set1.setDrawCircles(false);
        //是否显示数据 xy轴
        set1.setDrawValues(false);

        set1.setLineWidth(1f);
        // 折线颜色
        set1.setColor(this.getColor(R.color.color_397FE8));
        LineData data = new LineData(set1);
        heartLineChart.setData(data);
        heartLineChart.invalidate();
    }

    //获取灯带列表失败
    public void getLightListFail(String msg) {
        // Only a toast is shown; the panels and charts keep their last state.
        ToastUtils.showShort(this, msg);
    }

    //网络请求失败
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The task runs on the Timer's own background thread, not the main thread, and calls
            // the presenter from there.
            task = new TimerTask() {
                @Override
                public void run() {
                    List<String> devIdList = new ArrayList<>();
                    devIdList.add(devId);
                    // Frequency 1 makes each reply a one-point update rather than a full load.
                    getP().getLightIds(devIdList, 1);
                }
            };
            // The first run has no delay and later runs follow every 1000 ms.
            timer.schedule(task, 0, 1000);
        }

    }

    /**
     * Cancels both the task and the timer, then clears both fields so a later startTimer would
     * build a fresh pair.
     */
    private void stopTimer() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
                timer.cancel();
                task = null;
                timer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call the timer thread would keep sending requests after the screen is
        // destroyed.
        stopTimer();
    }
}
