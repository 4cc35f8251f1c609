/*
 * Shows one monitored device's breathing and heart-rate readings as two line charts, along with
 * status badges, a hint text and a background image for the reported body state. initData reads
 * the arguments packed by newInstance and asks the presenter for an initial history: a light list
 * when devType is 33, health records otherwise. The presenter answers through getLightListSuccess,
 * getHealthListSuccess or the two failure methods, and each successful initial load starts a
 * one-second polling timer. Readings also arrive over a WebSocket client through mCallBack. Both
 * live paths end in realTimeRefresh, which keeps a window of at most 30 points per chart, and
 * EventBus delivers device and network changes between bindUI and onDestroy.
 */
package com.jalrator.yjstar.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xselector.XSelector;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.activity.MessageCenterActivity;
import com.jalrator.yjstar.device.activity.ReportActivity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.LightEntity;
import com.jalrator.yjstar.device.present.RealTimeSignsPresent;
import com.jalrator.yjstar.main.event.DeviceEvent;
import com.jalrator.yjstar.main.event.NetworkEvent;
import com.jalrator.yjstar.main.event.RadarEvent;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.JWSClient;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时数据
 */
public class RealTimeSignFragment extends BaseFragment<RealTimeSignsPresent> implements View.OnClickListener {

    private RelativeLayout rlLieFlat;
    private LinearLayout llBreathe;
    private LinearLayout llHeart;
    private LinearLayout llOffline;
    private TextView tvStatus;
    private TextView tvOnline;
    private TextView tvOffline;
    private LineChart breatheLineChart;
    private LineChart heartLineChart;
    private TextView tvBreatheNum;
    private TextView tvHeartNum;
    private TextView tvBreatheStatus;
    private TextView tvHeartStatus;
    private LinearLayout llReport;
    private LinearLayout llWarn;

    /**
     * Picks the data source. The value 33 uses light lists and a lifeStatus string; any other
     * value uses health records, keepDevice polling and a numeric body-move status taken from
     * socket messages.
     */
    private int devType;
    /**
     * Each socket reading's dev_id is compared with this value, so only this device's readings
     * reach the charts; deviceEvent can replace it.
     */
    private String devId = "";
    private String phoneNumber;
    private String code;

    /**
     * Rolling histories behind the two charts. They stay null until an initial load fills them,
     * and while null, live readings update the labels but add no chart points.
     */
    private List<LightEntity.ListBean> breatheList;
    private List<LightEntity.ListBean> heartList;

    /**
     * Stores the arguments under the same keys that initData reads back, so the keys must stay
     * identical in both places.
     */
    public static RealTimeSignFragment newInstance(int online, String devId, int devType, String phoneNumber, String code) {
        RealTimeSignFragment realTimeSignFragment = new RealTimeSignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("online", online);
        bundle.putString("devId", devId);
        bundle.putInt("devType", devType);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("code", code);
        realTimeSignFragment.setArguments(bundle);
        return realTimeSignFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_real_time_sign;
    }

    @Override
    public void bindUI(View rootView) {
        // Registered here and unregistered in onDestroy, so deviceEvent and networkEvent can
        // arrive at any time while the fragment lives.
        EventBus.getDefault().register(this);
        rlLieFlat = rootView.findViewById(R.id.rl_lie_flat);
        llBreathe = rootView.findViewById(R.id.ll_breathe);
        llHeart = rootView.findViewById(R.id.ll_heart);
        llOffline = rootView.findViewById(R.id.ll_offline);
        tvStatus = rootView.findViewById(R.id.tv_status);
        tvOnline = rootView.findViewById(R.id.tv_online);
        tvOffline = rootView.findViewById(R.id.tv_offline);
        breatheLineChart = rootView.findViewById(R.id.breathe_line_chart);
        heartLineChart = rootView.findViewById(R.id.heart_line_chart);
        tvBreatheNum = rootView.findViewById(R.id.tv_breathe_num);
        tvHeartNum = rootView.findViewById(R.id.tv_heart_num);
        tvBreatheStatus = rootView.findViewById(R.id.tv_breathe_status);
        tvHeartStatus = rootView.findViewById(R.id.tv_heart_status);
        llReport = rootView.findViewById(R.id.ll_report);
        llWarn = rootView.findViewById(R.id.ll_warn);

        // Must run after the assignments above, because it styles llBreathe, llHeart and
        // llOffline.
        initShadow();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the fragment having been built by newInstance; without arguments this is null
        // and the reads below throw.
        Bundle arguments = getArguments();
        code = arguments.getString("code");
        phoneNumber = arguments.getString("phoneNumber");
        devId = arguments.getString("devId");
        devType = arguments.getInt("devType", 0);
        arguments.getInt("online", 0);

        // The charts are configured before any request goes out so that results draw onto prepared
        // axes; initLineChart compares against the breatheLineChart field, so bindUI must have
        // assigned it first.
        initLineChart(breatheLineChart);
        initLineChart(heartLineChart);
        // Requests with the value 30 here, while the timer passes 1; getLightListSuccess treats
        // only from == 1 as a live update.
        if(devType == 33){
            List<String> lightIds = new ArrayList<>();
            lightIds.add(devId);
            getP().getLightIds(lightIds, 30);
        }else{
            // Other device types start on the offline panel, and it stays until a socket reading
            // reaches realTimeRefresh, which hides it.
            llOffline.setVisibility(View.VISIBLE);
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_offline);
            tvOffline.setVisibility(View.VISIBLE);
            getP().getHealthRecord(devId, 30);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; connectClient does nothing when the socket is already open.
        connectClient();
    }

    @Override
    public void setListener() {
        llReport.setOnClickListener(this);
        llWarn.setOnClickListener(this);
    }

    @Override
    public RealTimeSignsPresent newP() {
        return new RealTimeSignsPresent(context);
    }

    private void initShadow() {
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24.0f))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6.0f))
                .into(llBreathe);

        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24.0f))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6.0f))
                .into(llHeart);

        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 24.0f))
                .setBgColor(context.getColor(R.color.color_66FFFFFF))
                .setShadowColor(context.getColor(R.color.color_80308693))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 6.0f))
                .into(llOffline);
    }

    @Override
    public void onClick(View v) {
        // When checkDoubleClick returns false for this view id, the tap is ignored, so quick
        // repeat taps don't open the screen twice.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_report:
                // The report screen gets all four identifiers, whereas the message center below
                // gets only devId and devType.
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("code", code);
                startActivity(intent);
                break;
            case R.id.ll_warn:
                Intent intent1 = new Intent(context, MessageCenterActivity.class);
                intent1.putExtra("devId", devId);
                intent1.putExtra("devType", devType);
                startActivity(intent1);
                break;
        }
    }

    private void initLineChart(LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);
        // With touch disabled, the chart is display-only; of the axes, only the left one stays
        // visible, drawn with light grid lines and a zero line.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(context.getColor(R.color.color_DCDCDC));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setTextColor(context.getColor(R.color.color_999999));
        leftAxis.setTextSize(12);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(context.getColor(R.color.color_DCDCDC));
        leftAxis.setZeroLineWidth(0.5f);
        // The identity check against the field sets the left axis range: 0 to 40 for breathing and
        // 0 to 150 for heart rate.
        if (lineChart == breatheLineChart) {
            leftAxis.setAxisMaximum(40);
        } else {
            leftAxis.setAxisMaximum(150);
        }
        leftAxis.setAxisMinimum(0);
        lineChart.getAxisRight().setEnabled(false);

        lineChart.getLegend().setEnabled(false);
    }

    /**
     * 获取灯光信息返回数据主页面
     */
    public void getLightListSuccess(List<LightEntity> lightEntityList, int from) {
        // Only the first entry is read; a null or empty list leaves the screen unchanged.
        if (lightEntityList != null && lightEntityList.size() > 0) {
            // Any status other than this online string switches the screen to the offline panel.
            if (lightEntityList.get(0).getStatus().equals("在线")) {
                //实时状态
                String lifeStatus = lightEntityList.get(0).getLifeStatus();
                int breathNum = lightEntityList.get(0).getBreathNum();
                int heartNum = lightEntityList.get(0).getHeartNum();

                // An initial load (any from other than 1) replaces both histories with the
                // server's lists; a poll (from == 1) keeps them, and realTimeRefresh appends the
                // newest values instead.
                if(from != 1) {
                    breatheList = lightEntityList.get(0).getBreathList();
                    heartList = lightEntityList.get(0).getHeartList();
                }
                // The 0 is a placeholder, since for devType 33 realTimeRefresh derives the
                // body-state code from lifeStatus.
                realTimeRefresh(lifeStatus, 0, breathNum, heartNum, devType, from);
                if(from != 1) {
                    // startTimer ignores calls while a timer exists, so repeated initial loads
                    // never stack timers.
                    startTimer();
                }
            } else {
                //离线
                llOffline.setVisibility(View.VISIBLE);
                // Both reading cards and the status texts are hidden; a later online result or
                // socket reading makes them visible again through realTimeRefresh.
                llBreathe.setVisibility(View.GONE);
                llHeart.setVisibility(View.GONE);
                rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_offline);
                tvOffline.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                tvOnline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by initial loads and live updates: it shows the online panels, maps the body state to
     * text, a hint and a background, grades both readings, and rebuilds both charts from the
     * histories; when from == 1 it first appends the new reading.
     */
    private void realTimeRefresh(String lifeStatus, int bedStatus, int breathNum, int heartNum, int devType, int from) {
        llOffline.setVisibility(View.GONE);
        llBreathe.setVisibility(View.VISIBLE);
        llHeart.setVisibility(View.VISIBLE);
        tvOffline.setVisibility(View.GONE);
        tvStatus.setVisibility(View.VISIBLE);
        tvOnline.setVisibility(View.VISIBLE);

        // A state's position in this list is its numeric body-state code, 0 through 5.
        List<String> list = new ArrayList<>();
        list.add("无人");
        list.add("静息");
        list.add("安静");
        list.add("动作");
        list.add("持续动作");
        list.add("平静");
        // For devType 33 the state arrives as text, and its index becomes the code; for example,
        // "动作" gives 3, and an unknown string gives -1, which clears the hint and keeps the
        // previous background. For other types the numeric code picks the text, and codes of 6 or
        // more leave the previous text in place.
        if (devType == 33) {
            tvStatus.setText(lifeStatus);
            bedStatus = list.indexOf(lifeStatus);
        } else {
            if (bedStatus < list.size()) {
                tvStatus.setText(list.get(bedStatus));
            }
        }
        // Codes 0 and 1 ask to confirm the person is within monitoring range, codes 2 to 5 advise
        // lying flat at rest, and any other code clears the hint.
        if (bedStatus == 0 || bedStatus == 1) {
            tvOnline.setText("请确认被看护人是否在监测范围内");
        } else if (bedStatus == 2 || bedStatus == 3 || bedStatus == 4 || bedStatus == 5) {
            tvOnline.setText("平躺静息状态下，监测更准确");
        } else {
            tvOnline.setText("");
        }

        if (bedStatus == 0) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_one);
        } else if (bedStatus == 1) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_two);
        } else if (bedStatus == 2) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_three);
        } else if (bedStatus == 3) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_four);
        } else if (bedStatus == 4) {
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_five);
        } else if (bedStatus == 5) {
            // Codes 2 and 5 share one background, and codes outside 0 to 5 keep whatever
            // background was set before.
            rlLieFlat.setBackgroundResource(R.mipmap.bg_sign_three);
        }

        //呼吸
        if (breathNum == 0) {
            tvBreatheStatus.setVisibility(View.GONE);
        } else if (breathNum > 0 && breathNum < 12) {
            tvBreatheStatus.setVisibility(View.VISIBLE);
            tvBreatheStatus.setText("偏低");
            tvBreatheStatus.setTextColor(context.getColor(R.color.color_D03F3F));
            tvBreatheStatus.setBackgroundResource(R.drawable.shape_status_exception);
        } else if (breathNum >= 12 && breathNum < 20) {
            //正常
            tvBreatheStatus.setVisibility(View.VISIBLE);
            tvBreatheStatus.setText("正常");
            tvBreatheStatus.setTextColor(context.getColor(R.color.color_5DAE52));
            tvBreatheStatus.setBackgroundResource(R.drawable.shape_status_normal);
        } else if (breathNum >= 20) {
            tvBreatheStatus.setVisibility(View.VISIBLE);
            tvBreatheStatus.setText("偏高");
            tvBreatheStatus.setTextColor(context.getColor(R.color.color_D03F3F));
            tvBreatheStatus.setBackgroundResource(R.drawable.shape_status_exception);
        }
        tvBreatheNum.setText(breathNum + "");
        // Live update only, and only once the chart holds data. At 30 stored points the oldest is
        // dropped before the new one is added, so the size stays at 30 (30, then 29, then 30).
        if (from == 1) {
            if (breatheLineChart.getData() != null) {
                ((LineData) breatheLineChart.getData()).removeDataSet(0);
                if(breatheList != null) {
                    if (breatheList.size() > 29) {
                        breatheList.remove(0);
                    }
                    LightEntity.ListBean listBeanBreathe = new LightEntity().new ListBean();
                    listBeanBreathe.setValue(breathNum);
                    breatheList.add(listBeanBreathe);
                }
            }
        }
        // X values are list positions, so rebuilding after a removal reindexes from 0 and shifts
        // the curve left by one point per reading.
        List<Entry> lineBreatheEntries = new ArrayList<>();
        if(breatheList != null) {
            for (int i = 0; i < breatheList.size(); i++) {
                lineBreatheEntries.add(new Entry(i, breatheList.get(i).getValue()));
            }
        }
        initBreatheData(lineBreatheEntries);

        //心率
        if (heartNum == 0) {
            tvHeartStatus.setVisibility(View.GONE);
        } else if (heartNum > 0 && heartNum < 45) {
            tvHeartStatus.setVisibility(View.VISIBLE);
            tvHeartStatus.setText("偏低");
            tvHeartStatus.setTextColor(context.getColor(R.color.color_D03F3F));
            tvHeartStatus.setBackgroundResource(R.drawable.shape_status_exception);
        } else if (heartNum >= 45 && heartNum < 120) {
            tvHeartStatus.setVisibility(View.VISIBLE);
            tvHeartStatus.setText("正常");
            tvHeartStatus.setTextColor(context.getColor(R.color.color_5DAE52));
            tvHeartStatus.setBackgroundResource(R.drawable.shape_status_normal);
        } else if (heartNum >= 120) {
            tvHeartStatus.setVisibility(View.VISIBLE);
            tvHeartStatus.setText("偏高");
            tvHeartStatus.setTextColor(context.getColor(R.color.color_D03F3F));
            tvHeartStatus.setBackgroundResource(R.drawable.shape_status_exception);
        }
        tvHeartNum.setText(heartNum + "");
        // Same 30-point rolling window as for breathing, applied to the heart history.
        if (from == 1) {
            if (heartLineChart.getData() != null) {
                ((LineData) heartLineChart.getData()).removeDataSet(0);
                if(heartList != null) {
                    if (heartList.size() > 29) {
                        heartList.remove(0);
                    }
                    LightEntity.ListBean listBeanHeart = new LightEntity().new ListBean();
                    listBeanHeart.setValue(heartNum);
                    heartList.add(listBeanHeart);
                }
            }
        }
        List<Entry> lineHeartEntries = new ArrayList<>();
        if(heartList != null) {
            for (int i = 0; i < heartList.size(); i++) {
                lineHeartEntries.add(new Entry(i, heartList.get(i).getValue()));
            }
        }
        initHeartData(lineHeartEntries);
    }

    /**
     * 获取生命体征返回数据主页面
     */
    public void getHealthListSuccess(List<DeviceEntity> deviceEntityList) {
        // Fresh lists replace any earlier history. An empty result still leaves them non-null, so
        // later live readings can start filling the charts.
        breatheList = new ArrayList<>();
        heartList = new ArrayList<>();

        List<Entry> lineBreatheEntries = new ArrayList<>();
        // Each record's resp_rate becomes the chart point at its index and is also copied into
        // breatheList, so later live readings extend the same series.
        for (int i = 0; i < deviceEntityList.size(); i++) {
            lineBreatheEntries.add(new Entry(i, deviceEntityList.get(i).getResp_rate()));

            LightEntity.ListBean listBeanBreathe = new LightEntity().new ListBean();
            listBeanBreathe.setValue(deviceEntityList.get(i).getResp_rate());
            breatheList.add(listBeanBreathe);
        }
        initBreatheData(lineBreatheEntries);

        List<Entry> lineHeartEntries = new ArrayList<>();
        // Same pass for heart_rate, filling the heart chart and heartList.
        for (int i = 0; i < deviceEntityList.size(); i++) {
            lineHeartEntries.add(new Entry(i, deviceEntityList.get(i).getHeart_rate()));

            LightEntity.ListBean listBeanHeart = new LightEntity().new ListBean();
            listBeanHeart.setValue(deviceEntityList.get(i).getHeart_rate());
            heartList.add(listBeanHeart);
        }
        initHeartData(lineHeartEntries);

        // Polling starts only after both charts hold their initial data.
        startTimer();
    }

    private void initBreatheData(List<Entry> lineBreatheEntries) {
        // Each call replaces the chart's data with a single new dataset, drawn as a 1.0 line with
        // no point circles or value labels; invalidate forces the redraw.
        LineDataSet lineDataSet = new LineDataSet(lineBreatheEntries, "breathe");
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setColor(context.getColor(R.color.color_A3DED0));
        LineData data = new LineData(lineDataSet);
        breatheLineChart.setData(data);
        breatheLineChart.invalidate();
    }

    private void initHeartData(List<Entry> lineHeartEntries) {
        // Same styling and colour as the breathing chart; the previous data is replaced on every
        // call.
        LineDataSet lineDataSet = new LineDataSet(lineHeartEntries, "heart");
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setColor(context.getColor(R.color.color_A3DED0));
        LineData data = new LineData(lineDataSet);
        heartLineChart.setData(data);
        heartLineChart.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        // Only the identifiers change; the next timer tick, socket message and click use them, but
        // the charts and histories are not reloaded.
        devType = deviceEvent.getDevType();
        devId = deviceEvent.getDevId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(NetworkEvent networkEvent) {
        // Each network change triggers a reconnect attempt, which does nothing if the socket is
        // already open.
        connectClient();
    }

    private void connectClient() {
        // The token comes from shared preferences, defaulting to an empty string, and is passed to
        // JWSClient.getInstance together with mCallBack.
        String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
        JWSClient jwsClient = JWSClient.getInstance(mCallBack, token);
        Log.d("yxl", "jwsClient3:" + jwsClient.isOpen());
        if (null != jwsClient && !jwsClient.isOpen()) {
            // Connecting blocks the calling thread, so it runs on a separate thread. A client that
            // has never connected gets a 5-second connection-lost timeout and waits up to 3
            // seconds for the connection; a closing or closed client is reconnected.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (jwsClient.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        try {
                            jwsClient.setConnectionLostTimeout(5);
                            jwsClient.connectBlocking(3, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jwsClient.getReadyState().equals(ReadyState.CLOSING) || jwsClient.getReadyState().equals(ReadyState.CLOSED)) {
                        try {
                            jwsClient.reconnectBlocking();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        }
    }

    /**
     * 获取生命体征失败
     */
    public void getHealthListFail(String msg) {
        // Shows the presenter's message as a short toast.
        ToastUtils.showShort(context, msg);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError() {
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    /**
     * Receives socket messages for this fragment; all UI work is posted to the main thread through
     * runOnUiThread.
     */
    private JWSClient.JWSCallBack mCallBack = new JWSClient.JWSCallBack() {
        @Override
        public void onMessage(String message) {
            Log.d("yxl", "onMessage3:" + message);
            try {
                // A message needs an integer "type" and a string "data"; if either is missing, a
                // JSONException is thrown, printed below, and the message is dropped. The data is
                // parsed as a DeviceEntity for both handled types.
                JSONObject jsonObject = new JSONObject(message);
                final int type = jsonObject.getInt("type");
                String db = jsonObject.getString("data");
                Gson gson = new Gson();
                final DeviceEntity healthEntity = gson.fromJson(db, DeviceEntity.class);

                // When context is null the message is ignored, so no UI work is posted.
                if(context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A type 61 reading for this devId refreshes the screen as a live
                            // update (from == 1), and body_move_status supplies the numeric
                            // body-state code.
                            if (type == 61) {
                                if(devId.equals(healthEntity.getDev_id())) {
                                    int bedStatus = healthEntity.getBody_move_status();
                                    int breathNum = healthEntity.getResp_rate();
                                    int heartNum = healthEntity.getHeart_rate();

                                    if(context != null) {
                                        realTimeRefresh("", bedStatus, breathNum, heartNum, devType, 1);
                                    }
                                }
                            }
                            // A type 11 message whose inner type is 614, 615 or 616 is posted as a
                            // RadarEvent carrying its dev_id, whether or not that id matches
                            // devId.
                            if (type == 11 && (healthEntity.getType() == 614 || healthEntity.getType() == 615 || healthEntity.getType() == 616)) {
                                EventBus.getDefault().post(new RadarEvent(healthEntity.getDev_id()));
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOpen(ServerHandshake handShakeData) {
        }
    };

    /**
     * Set only while polling runs; both are non-null together from startTimer until stopTimer.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Polls every 1000 ms, starting at once, on the Timer's own thread. devType 33 requests the
     * light list with 1, so getLightListSuccess treats the result as a live update; other types
     * call keepDevice. Both fields are read on every tick, so changes from deviceEvent apply.
     */
    private void startTimer() {
        if(timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    if(devType == 33){
                        List<String> lightIds = new ArrayList<>();
                        lightIds.add(devId);
                        getP().getLightIds(lightIds, 1);
                    }else{
                        getP().keepDevice(devId);
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Cancels and clears both task and timer, so startTimer could create a new one afterwards.
     */
    private void stopTimer() {
        if (timer != null && task != null) {
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery and polling, which were started in bindUI and on successful
        // loads.
        EventBus.getDefault().unregister(this);
        stopTimer();
    }
}
