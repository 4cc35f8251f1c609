/*
 * Drives a step-by-step device pairing screen. A device code comes from a QR scan, a typed serial
 * or the launching intent. The presenter from newP checks the code and whether it can be bound,
 * and its results arrive in the public callbacks here, which switch the visible step layout.
 * Depending on mDeviceEntity's type, the flow shows a person-info form, a health-record card, or a
 * network step. That step sends WIFI credentials either over Bluetooth LE (type 33) or by joining
 * a device hotspot while the presenter is polled. mDeviceEntity, wifiName, wifiPassword and the
 * single polling Timer are shared between steps, so each step relies on earlier ones having filled
 * them. The flow ends in getDeviceListSuccess or addAttentionSuccess once the new device appears
 * in the device list.
 */
package com.jalrator.yjstar.device.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.xselector.XSelector;
import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.CameraScan;
import com.thanosfisherman.wifiutils.WifiConnectorBuilder;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;
import com.thanosfisherman.wifiutils.wifiState.WifiStateListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.bean.AddDeviceBean;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.present.AddDevicePresent;
import com.jalrator.yjstar.device.widget.WlanTipDialog;
import com.jalrator.yjstar.main.event.AttentionEvent;
import com.jalrator.yjstar.main.event.RemoveEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.DescribeDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.activity.HealthRecordCardActivity;
import com.jalrator.yjstar.mine.bean.AgreementBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceActivity extends BaseActivity<AddDevicePresent> implements View.OnClickListener {
    private static final String TAG = "AddDeviceActivity";

    /**
     * CAMERA and the two permission codes come back through onRequestPermissionsResult, while SCAN
     * and OPEN_GPS are start-for-result codes handled in onActivityResult; the values must stay
     * distinct so the two switches do not overlap.
     */
    private final static int REQUEST_CODE_CAMERA = 101;
    private final static int REQUEST_CODE_SCAN = 102;
    private static final int REQUEST_CODE_PERMISSION_BLUETOOTH = 103;
    private static final int REQUEST_CODE_OPEN_GPS = 104;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 106;

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlAddDevice;
    private TextView tvScan;
    /**
     * Step panels. Each show method hides a fixed list of these and makes its own visible, so a
     * panel missing from that list keeps whatever visibility it had.
     */
    private LinearLayout llScanCode, llSerialNumber, llConnectNetwork, llDeviceBinding;
    private EditText etSerialNumber;
    private TextView tvSure, tvScanAgain;
    private View viewOne, viewTwo;
    private ImageView ivDeviceBinding, ivConnectNetwork;
    private TextView tvDeviceBinding, tvConnectNetwork;
    private TextView tvDeviceCode, tvDeviceType;
    private EditText etDeviceName;
    private TextView tvSex;
    private EditText etNickName, etAge, etPhoneOne, etPhoneTwo, etPhoneThree;
    private TextView tvSubmit;
    private TextView tvNext;
    private LinearLayout llConnecting;
    private ImageView ivConnecting;
    private EditText etWifiName;
    private EditText etWifiPassword;
    private ImageView ivEyes;
    private LinearLayout llNetworkTip, llHotspotTip;
    private TextView tvNextTip;
    private LinearLayout llNetworkRequire;
    private TextView tvNextRequire;
    private RelativeLayout rlRead;
    private ImageView ivRead;
    private TextView tvNextHotspot;
    private TextView tvBluetooth;
    private EditText etSerial;
    private TextView tvConfirm;
    private LinearLayout llUserInfo, llHealthCard;
    private TextView tvName, tvGender, tvAge, tvHeight, tvWeight;
    private TextView tvCommit;
    private LinearLayout llNoCard;
    private TextView tvAddCard;
    private LinearLayout llBindSuccess;
    private TextView tvComplete;
    private TextView tvDevice;
    private ImageView ivDevice;

    /**
     * Index of the last sex picked, passed back to the picker so it reopens on that row; 0
     * preselects the first entry before any pick.
     */
    private int mSexPosition = 0;
    /**
     * True while the WIFI password is shown as plain text; flipped by iv_eyes.
     */
    private boolean isOpenEyes = false;
    /**
     * Agreement checkbox on the hotspot tip; the hotspot Next button is enabled only while this is
     * true, and showNetworkTip resets it to false on every visit.
     */
    private boolean isRead = false;
    /**
     * Set when a type 44, 55, 66 or 77 device reaches the binding step, so onResume refetches the
     * health record after the user returns from HealthRecordCardActivity; cleared once the success
     * panel is shown.
     */
    private boolean isBind = false;

    /**
     * The device being added; null until the intent or queryDeviceSuccess supplies it.
     * entryInfoSuccess, the type-2 branch of judgeBindSuccess, addAttentionSuccess and the later
     * branches of getDeviceListSuccess read it directly, so it must be set before those run.
     */
    private DeviceEntity mDeviceEntity;
    /**
     * Created only when the hotspot step starts; hostNetSuccess reuses it to remove and disconnect
     * the hotspot network, so that callback depends on the hotspot path having run.
     */
    private WifiConnectorBuilder.WifiUtilsBuilder wifiUtilsBuilder;
    /**
     * The current 30-second window for a network attempt; its onFinish stops polling and shows a
     * timeout dialog.
     */
    private CountDownTimer countDownTimer;
    private ConfirmDialog notConfirmDialog;
    private WlanTipDialog wlanTipDialog;
    /**
     * Captured from the form on Next and read later by the BLE write and the hotspot polling task,
     * so editing the fields after Next does not change an attempt already running.
     */
    private String wifiName;
    private String wifiPassword;
    /**
     * The single repeating poll. startTimer creates it only when it is null and stopTimer nulls
     * it, so at most one poll runs at a time.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题,默认为false,还有一个重载方法,可以指定软键盘mode
                .navigationBarEnable(true)   //是否可以修改导航栏颜色,默认为true
                .navigationBarColor(R.color.white)  //修改导航栏颜色
                .statusBarColor(R.color.white)//修改状态栏颜色，默认为colorPrimary
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .init();
    }

    @Override
    public void bindUI(View rootView) {
        // Registers the placeholder view as the status-bar spacer so the content begins below the
        // system status bar.
        ImmersionBar.setStatusBarView(AddDeviceActivity.this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rlAddDevice = findViewById(R.id.rl_add_device);
        tvScan = findViewById(R.id.tv_scan);
        llScanCode = findViewById(R.id.ll_scan_code);
        llSerialNumber = findViewById(R.id.ll_serial_number);
        llConnectNetwork = findViewById(R.id.ll_connect_network);
        llDeviceBinding = findViewById(R.id.ll_device_binding);
        etSerialNumber = findViewById(R.id.et_serial_number);
        tvSure = findViewById(R.id.tv_sure);
        tvScanAgain = findViewById(R.id.tv_scan_again);
        viewOne = findViewById(R.id.view_one);
        ivDeviceBinding = findViewById(R.id.iv_device_binding);
        viewTwo = findViewById(R.id.view_two);
        ivConnectNetwork = findViewById(R.id.iv_connect_network);
        tvDeviceBinding = findViewById(R.id.tv_device_binding);
        tvConnectNetwork = findViewById(R.id.tv_connect_network);
        tvDeviceCode = findViewById(R.id.tv_device_code);
        tvDeviceType = findViewById(R.id.tv_device_type);
        etDeviceName = findViewById(R.id.et_device_name);
        tvSex = findViewById(R.id.tv_sex);
        etNickName = findViewById(R.id.et_nick_name);
        etAge = findViewById(R.id.et_age);
        etPhoneOne = findViewById(R.id.et_phone_one);
        etPhoneTwo = findViewById(R.id.et_phone_two);
        etPhoneThree = findViewById(R.id.et_phone_three);
        tvSubmit = findViewById(R.id.tv_submit);
        tvNext = findViewById(R.id.tv_next);
        llConnecting = findViewById(R.id.ll_connecting);
        ivConnecting = findViewById(R.id.iv_connecting);
        etWifiName = findViewById(R.id.et_wifi_name);
        etWifiPassword = findViewById(R.id.et_wifi_password);
        ivEyes = findViewById(R.id.iv_eyes);
        llNetworkTip = findViewById(R.id.ll_network_tip);
        tvNextTip = findViewById(R.id.tv_next_tip);
        llNetworkRequire = findViewById(R.id.ll_network_require);
        tvNextRequire = findViewById(R.id.tv_next_require);
        llHotspotTip = findViewById(R.id.ll_hotspot_tip);
        rlRead = findViewById(R.id.rl_read);
        ivRead = findViewById(R.id.iv_read);
        tvNextHotspot = findViewById(R.id.tv_next_hotspot);
        tvBluetooth = findViewById(R.id.tv_bluetooth);
        etSerial = findViewById(R.id.et_serial);
        tvConfirm = findViewById(R.id.tv_confirm);
        llUserInfo = findViewById(R.id.ll_user_info);
        llHealthCard = findViewById(R.id.ll_health_card);
        tvName = findViewById(R.id.tv_name);
        tvGender = findViewById(R.id.tv_gender);
        tvAge = findViewById(R.id.tv_age);
        tvHeight = findViewById(R.id.tv_height);
        tvWeight = findViewById(R.id.tv_weight);
        tvCommit = findViewById(R.id.tv_commit);
        llNoCard = findViewById(R.id.ll_no_card);
        tvAddCard = findViewById(R.id.tv_add_card);
        llBindSuccess = findViewById(R.id.ll_bind_success);
        tvComplete = findViewById(R.id.tv_complete);
        tvDevice = findViewById(R.id.tv_device);
        ivDevice = findViewById(R.id.iv_device);

        tvTitle.setText("添加设备");
        // Draws the card shadow, then configures the shared BleManager: one reconnect attempt
        // after 5000 ms, a 20000 ms connect timeout and a 5000 ms timeout per operation. These
        // settings apply to every later scan, connect and write on this screen.
        initShadow();
        //初始化BleManager
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000L)
                .setOperateTimeout(5000);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A device handed in by the caller skips scanning and binding and goes straight to the
        // network requirements step; without one the screen starts on the scan step.
        mDeviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceData");
        if (mDeviceEntity != null) {
            showNetworkRequire();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Limited to the four types that show a health card, and only after showDeviceBinding set
        // isBind. This refreshes the card in case the user created one in
        // HealthRecordCardActivity.
        if (mDeviceEntity != null && isBind && (mDeviceEntity.getType() == 44 || mDeviceEntity.getType() == 55 || mDeviceEntity.getType() == 66 || mDeviceEntity.getType() == 77)) {
            getP().getHealthRecord();
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvScanAgain.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivEyes.setOnClickListener(this);
        tvNextTip.setOnClickListener(this);
        tvNextRequire.setOnClickListener(this);
        rlRead.setOnClickListener(this);
        tvNextHotspot.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvAddCard.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        // Only these four fields drive the submit button; the second and third phone numbers are
        // optional.
        setTextChangedListener(etDeviceName);
        setTextChangedListener(etNickName);
        setTextChangedListener(etAge);
        setTextChangedListener(etPhoneOne);
    }

    @Override
    public AddDevicePresent newP() {
        return new AddDevicePresent(this);
    }

    /**
     * Applies an 8 dp corner radius and a 4 dp shadow to the add-device card, converted to pixels
     * for the current screen.
     */
    private void initShadow() {
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 8))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_80E3D9FF))
                .setShadowRadius(DimensUtils.dpToPxInt(context, 4))
                .into(rlAddDevice);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    public void onClick(View v) {
        // A click that fails the NoDoubleClickUtils check for this view id is dropped before any
        // branch runs.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
            // Back and the final Complete button both close the screen.
            case R.id.tv_complete:
                finish();
                break;
            case R.id.tv_scan:
            // Scan and scan-again share the camera permission check, which opens the scanner
            // directly once permission is held.
            case R.id.tv_scan_again:
                checkPermission();
                break;
            case R.id.tv_sure:
                String number = etSerialNumber.getText().toString().trim();
                // An empty serial is ignored without feedback; a non-empty one starts the
                // queryDevice, then judgeBindDevice chain.
                if (!TextUtils.isEmpty(number)) {
                    getP().queryDevice(number);
                }
                break;
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.tv_submit:
                String deviceName = etDeviceName.getText().toString().trim();
                // Checks run in form order and stop at the first failure with a toast, so only one
                // problem is reported per press.
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtils.showShort(this, "请输入设备名称");
                    return;
                }
                String nickName = etNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShort(this, "请输入使用人姓名");
                    return;
                }
                String age = etAge.getText().toString().trim();
                if (TextUtils.isEmpty(age)) {
                    ToastUtils.showShort(this, "请输入年龄");
                    return;
                }
                String phoneOne = etPhoneOne.getText().toString().trim();
                if (!MatchesUtils.isCheckPhone(phoneOne)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }
                String sex = tvSex.getText().toString();
                // Sex is sent as "1" or "2" from the picker label, or as an empty string while the
                // field still shows its unpicked text.
                String mSex = "";
                if (sex.equals("男")) {
                    mSex = "1";
                } else if (sex.equals("女")) {
                    mSex = "2";
                } else {
                    mSex = "";
                }
                String phoneTwo = etPhoneTwo.getText().toString().trim();
                String phoneThree = etPhoneThree.getText().toString().trim();
                if (mDeviceEntity != null) {
                    // Disabled to block repeat submissions; entryInfoSuccess, queryDeviceFail or
                    // showNetworkError turn it back on. With no device set, nothing is sent and
                    // nothing is shown.
                    tvSubmit.setEnabled(false);
                    getP().entryPersonInfo(deviceName, nickName, mDeviceEntity.getCode(), age, phoneOne, mSex, phoneTwo, phoneThree);
                }
                break;
            case R.id.tv_next:
                // Kept in fields because the BLE write and the hotspot poll read them later, after
                // this handler has returned.
                wifiName = etWifiName.getText().toString().trim();
                if (TextUtils.isEmpty(wifiName)) {
                    ToastUtils.showShort(this, "请输入WIFI名称");
                    return;
                }
                wifiPassword = etWifiPassword.getText().toString().trim();
                if (TextUtils.isEmpty(wifiPassword)) {
                    ToastUtils.showShort(this, "请输入WIFI密码");
                    return;
                }
                if (mDeviceEntity != null) {
                    // Type 33 provisions over Bluetooth LE and needs Bluetooth on plus the scan
                    // and connect permissions. Every other type joins the device hotspot, which
                    // needs only location permission. With no device set, nothing happens.
                    if (mDeviceEntity.getType() == 33) {
                        checkPermissionBluetooth();
                    } else {
                        checkPermissionLocation();
                    }
                }
                break;
            case R.id.iv_eyes:
                isOpenEyes = !isOpenEyes;
                ivEyes.setImageResource(isOpenEyes ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyes) {
                    etWifiPassword.setTransformationMethod(null);
                } else {
                    etWifiPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Changing the transformation method can move the cursor, so it is placed back at
                // the end of the password.
                etWifiPassword.setSelection(etWifiPassword.getText().length());
                break;
            case R.id.tv_next_tip:
                // Type 0 makes startCountDownTimer show the Bluetooth not-found dialog on timeout.
                // The countdown starts before the scan, so a scan that never matches still ends
                // after 30 s.
                int delay = 0;
                startCountDownTimer(delay);
                startScan();
                break;
            case R.id.tv_next_require:
                showConnectNetwork();
                break;
            case R.id.rl_read:
                // Ticking the agreement enables the hotspot Next button and swaps its background;
                // unticking reverses both.
                isRead = !isRead;
                ivRead.setImageResource(isRead ? R.mipmap.icon_read_selected : R.mipmap.icon_read_not_selected);
                tvNextHotspot.setEnabled(isRead);
                tvNextHotspot.setBackground(getDrawable(isRead ? R.drawable.shape_btn_login : R.drawable.shape_not_read));
                break;
            case R.id.tv_next_hotspot:
                // Kept in a field so hostNetSuccess can later remove and disconnect the same
                // hotspot network.
                wifiUtilsBuilder = WifiUtils.withContext(AddDeviceActivity.this);
                wifiUtilsBuilder.enableWifi(new WifiStateListener() {

                    @Override
                    public void isSuccess(boolean success) {
                        // If WIFI could not be switched on, the user is told to enable it and
                        // nothing else starts.
                        if (success) {
                            showConnecting();
                            // Type 1 selects the WLAN tip dialog on timeout, and the same value
                            // passed to startTimer makes the poll call netWorkConnect every 2 s.
                            int delay = 1;
                            startCountDownTimer(delay);
                            // Joins the device hotspot by its fixed name and password. The result
                            // is only logged, so progress comes from the polling below, not from
                            // this callback.
                            wifiUtilsBuilder.connectWith("KUN GUARD", "")
                                    .onConnectionResult(new ConnectionSuccessListener() {
                                        @Override
                                        public void success() {
                                            Log.d(TAG, "connectWifiSuccess");
                                        }

                                        @Override
                                        public void failed(@NonNull ConnectionErrorCode errorCode) {
                                            Log.d(TAG, "connectWifiFailed:" + errorCode.toString());
                                        }
                                    })
                                    .start();
                            // Polling starts at once, without waiting for the connection result;
                            // if a timer already exists, this call does nothing.
                            startTimer(delay);
                        } else {
                            ToastUtils.showShort(AddDeviceActivity.this, "请先开启WIFI，以便能够连接设备热点");
                        }
                    }
                });
                break;
            case R.id.tv_confirm:
                // Same query path as tv_sure, but reads the serial from etSerial.
                String serial = etSerial.getText().toString().trim();
                if (!TextUtils.isEmpty(serial)) {
                    getP().queryDevice(serial);
                }
                break;
            case R.id.tv_add_card:
                startActivity(new Intent(this, HealthRecordCardActivity.class));
                break;
            case R.id.tv_commit:
                if (mDeviceEntity != null) {
                    // Disabled while addBodyFatDevice runs; queryDeviceFail and showNetworkError
                    // re-enable it, and addBodyFatDeviceSuccess continues to the device list.
                    tvCommit.setEnabled(false);
                    getP().addBodyFatDevice(mDeviceEntity.getCode());
                }
                break;
        }
    }

    /**
     * Attaches one watcher per field, but every watcher re-reads all four fields, so the button
     * always reflects the whole form. For example, typing an age while the device name is empty
     * keeps submit disabled with the not-ready background.
     */
    private void setTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String deviceName = etDeviceName.getText().toString().trim();
                String nickName = etNickName.getText().toString().trim();
                String age = etAge.getText().toString().trim();
                String phoneOne = etPhoneOne.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(age) || TextUtils.isEmpty(phoneOne)) {
                    tvSubmit.setBackground(getDrawable(R.drawable.shape_not_read));
                    tvSubmit.setEnabled(false);
                } else {
                    tvSubmit.setBackground(getDrawable(R.drawable.shape_btn_login));
                    tvSubmit.setEnabled(true);
                }
            }
        });
    }

    // 选择性别弹窗
    private void showSexDialog() {
        // Order matters: index 0 and index 1 must match the labels that onClick maps to sex codes
        // "1" and "2".
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this, sexList, mSexPosition);
        singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // Remembered so the picker reopens on this row; the text color changes to mark the
                // field as filled.
                mSexPosition = position;
                tvSex.setText(sexList.get(position));
                tvSex.setTextColor(getColor(R.color.color_333333));
            }
        });
        singlePickerDialog.show();
    }

    public void queryAgreementSuccess(List<AgreementBean.Data.AgreementInfo> data) {
        // Only the first agreement is shown; a null or empty list shows nothing. The value 1 is
        // passed unchanged to DescribeDialog.
        if (data != null && data.size() > 0) {
            String agreement = data.get(0).getAgreement();
            int delay = 1;
            DescribeDialog describeDialog = new DescribeDialog(this, delay, agreement);
            describeDialog.show();
        }
    }

    public void queryDeviceSuccess(DeviceEntity data) {
        // A null device means the code is not known to the server. Otherwise it becomes
        // mDeviceEntity, and binding eligibility is checked with its code.
        if (data != null) {
            mDeviceEntity = data;
            getP().judgeBindDevice(mDeviceEntity.getCode());
        } else {
            ToastUtils.showShort(this, "当前设备未入库，请联系管理员");
        }
    }

    public void judgeBindSuccess(AddDeviceBean.Data data) {
        // Result type 1 moves to the binding step and fetches the agreement for every device type
        // except 44 to 77. Result type 2 is accepted only for device types 11 and 33, which jump
        // straight to the network step. Any other result shows the server's info message.
        if (data.getType() == 1) {
            if (mDeviceEntity != null) {
                showDeviceBinding();
                if (mDeviceEntity.getType() != 44 && mDeviceEntity.getType() != 55 && mDeviceEntity.getType() != 66 && mDeviceEntity.getType() != 77) {
                    getP().queryAgreement(1);
                }
            }
        } else if (data.getType() == 2) {
            if (mDeviceEntity.getType() == 11 || mDeviceEntity.getType() == 33) {
                showNetworkRequire();
                getP().queryAgreement(1);
            } else {
                ToastUtils.showShort(this, data.getInfo());
            }
        } else {
            ToastUtils.showShort(this, data.getInfo());
        }
    }

    public void entryInfoSuccess(AddDeviceBean.Data data) {
        // Re-enables submit in every case and posts RemoveEvent before branching. Type 22 has no
        // network step and goes straight to the device list; other types continue to the network
        // requirements.
        tvSubmit.setEnabled(true);
        EventBus.getDefault().post(new RemoveEvent(""));
        if (data.getType() == 1) {
            if (mDeviceEntity.getType() == 22) {
                getP().getDeviceList();
            } else {
                showNetworkRequire();
            }
        } else {
            ToastUtils.showShort(this, data.getInfo());
        }
    }

    private void showDeviceBinding() {
        // Marks the first progress step done and replaces the scan panels with the binding panel.
        // Types 11, 22 and 33 show the person form. Types 44 to 77 set isBind and fetch the health
        // record, answered by getHealthRecordSuccess. Any other type shows only its code.
        viewOne.setBackgroundColor(getColor(R.color.color_99DAC5));
        ivDeviceBinding.setImageResource(R.mipmap.icon_device_binding_success);
        tvDeviceBinding.setTextColor(getColor(R.color.color_333333));

        llScanCode.setVisibility(View.GONE);
        llSerialNumber.setVisibility(View.GONE);
        llDeviceBinding.setVisibility(View.VISIBLE);
        tvDeviceCode.setText(mDeviceEntity.getCode());
        if (mDeviceEntity.getType() == 11) {
            tvDeviceType.setText("体征雷达监测仪");
            llUserInfo.setVisibility(View.VISIBLE);
        } else if (mDeviceEntity.getType() == 22) {
            tvDeviceType.setText("防跌倒雷达");
            llUserInfo.setVisibility(View.VISIBLE);
        } else if (mDeviceEntity.getType() == 33) {
            tvDeviceType.setText("智能睡眠灯");
            llUserInfo.setVisibility(View.VISIBLE);
        } else if (mDeviceEntity.getType() == 44) {
            isBind = true;
            tvDeviceType.setText("4G体脂秤");
            getP().getHealthRecord();
        } else if (mDeviceEntity.getType() == 55) {
            isBind = true;
            tvDeviceType.setText("4G糖酸脂三合一分析仪");
            getP().getHealthRecord();
        } else if (mDeviceEntity.getType() == 66) {
            isBind = true;
            tvDeviceType.setText("4G臂式血压计");
            getP().getHealthRecord();
        } else if (mDeviceEntity.getType() == 77) {
            isBind = true;
            tvDeviceType.setText("4G血压血糖一体机");
            getP().getHealthRecord();
        }
    }

    /**
     * 判断完成 显示
     */
    private void showNetworkRequire() {
        // Marks both progress steps done, hides the earlier panels and shows the network
        // requirements. The Bluetooth notice shows only for type 33 and keeps its previous
        // visibility when no device is set.
        viewOne.setBackgroundColor(getColor(R.color.color_99DAC5));
        viewTwo.setBackgroundColor(getColor(R.color.color_99DAC5));
        ivDeviceBinding.setImageResource(R.mipmap.icon_device_binding_success);
        tvDeviceBinding.setTextColor(getColor(R.color.color_333333));
        ivConnectNetwork.setImageResource(R.mipmap.icon_connect_network_success);
        tvConnectNetwork.setTextColor(getColor(R.color.color_333333));

        llScanCode.setVisibility(View.GONE);
        llSerialNumber.setVisibility(View.GONE);
        llDeviceBinding.setVisibility(View.GONE);
        llNetworkRequire.setVisibility(View.VISIBLE);
        if (mDeviceEntity != null) {
            if (mDeviceEntity.getType() == 33) {
                tvBluetooth.setVisibility(View.VISIBLE);
            } else {
                tvBluetooth.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same progress marking as the previous step; hides the requirements panel and shows the WIFI
     * name and password form.
     */
    private void showConnectNetwork() {
        viewOne.setBackgroundColor(getColor(R.color.color_99DAC5));
        viewTwo.setBackgroundColor(getColor(R.color.color_99DAC5));
        ivDeviceBinding.setImageResource(R.mipmap.icon_device_binding_success);
        tvDeviceBinding.setTextColor(getColor(R.color.color_333333));
        ivConnectNetwork.setImageResource(R.mipmap.icon_connect_network_success);
        tvConnectNetwork.setTextColor(getColor(R.color.color_333333));

        llScanCode.setVisibility(View.GONE);
        llSerialNumber.setVisibility(View.GONE);
        llDeviceBinding.setVisibility(View.GONE);
        llNetworkRequire.setVisibility(View.GONE);
        llConnectNetwork.setVisibility(View.VISIBLE);
    }

    private void showNetworkTip() {
        // Reached after the permission and GPS checks and after either timeout dialog, so it is
        // also the retry point. It hides the connecting animation, then shows the Bluetooth tip
        // for type 33 or the hotspot tip for other types.
        viewOne.setBackgroundColor(getColor(R.color.color_99DAC5));
        viewTwo.setBackgroundColor(getColor(R.color.color_99DAC5));
        ivDeviceBinding.setImageResource(R.mipmap.icon_device_binding_success);
        tvDeviceBinding.setTextColor(getColor(R.color.color_333333));
        ivConnectNetwork.setImageResource(R.mipmap.icon_connect_network_success);
        tvConnectNetwork.setTextColor(getColor(R.color.color_333333));

        llScanCode.setVisibility(View.GONE);
        llSerialNumber.setVisibility(View.GONE);
        llDeviceBinding.setVisibility(View.GONE);
        llNetworkRequire.setVisibility(View.GONE);
        llConnectNetwork.setVisibility(View.GONE);
        llConnecting.setVisibility(View.GONE);
        if (mDeviceEntity != null) {
            if (mDeviceEntity.getType() == 33) {
                llNetworkTip.setVisibility(View.VISIBLE);
                llHotspotTip.setVisibility(View.GONE);
            } else {
                llNetworkTip.setVisibility(View.GONE);
                llHotspotTip.setVisibility(View.VISIBLE);
                // The agreement must be ticked again on every visit, including after a timeout.
                isRead = false;
                ivRead.setImageResource(R.mipmap.icon_read_not_selected);
                tvNextHotspot.setEnabled(false);
                tvNextHotspot.setBackground(getDrawable(R.drawable.shape_not_read));
            }
        }
    }

    private void showConnecting() {
        // Hides every earlier panel, including both tips, and plays the loading GIF through Glide
        // while a scan or hotspot attempt runs.
        viewOne.setBackgroundColor(getColor(R.color.color_99DAC5));
        viewTwo.setBackgroundColor(getColor(R.color.color_99DAC5));
        ivDeviceBinding.setImageResource(R.mipmap.icon_device_binding_success);
        tvDeviceBinding.setTextColor(getColor(R.color.color_333333));
        ivConnectNetwork.setImageResource(R.mipmap.icon_connect_network_success);
        tvConnectNetwork.setTextColor(getColor(R.color.color_333333));

        llScanCode.setVisibility(View.GONE);
        llSerialNumber.setVisibility(View.GONE);
        llDeviceBinding.setVisibility(View.GONE);
        llNetworkRequire.setVisibility(View.GONE);
        llConnectNetwork.setVisibility(View.GONE);
        llNetworkTip.setVisibility(View.GONE);
        llHotspotTip.setVisibility(View.GONE);
        llConnecting.setVisibility(View.VISIBLE);
        Glide.with(this)
                .asGif()
                .load(R.drawable.icon_loading)
                .into(ivConnecting);
    }

    /**
     * 获取档案成功
     *
     * @param data
     */
    public void getHealthRecordSuccess(UserInfoBean.Data data) {
        // A null record shows the no-card panel with its add button. Otherwise each field is
        // filled only when non-empty, so earlier text stays in place for missing values. Sex "1"
        // shows the first label and any other non-empty value shows the second.
        if (data != null) {
            llNoCard.setVisibility(View.GONE);
            llHealthCard.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getName())) {
                tvName.setText(data.getName());
            }
            if (!TextUtils.isEmpty(data.getSex())) {
                tvGender.setText(data.getSex().equals("1") ? "男" : "女");
            }
            if (!TextUtils.isEmpty(data.getAge())) {
                tvAge.setText(data.getAge());
            }
            if (!TextUtils.isEmpty(data.getCustomer_height())) {
                tvHeight.setText(data.getCustomer_height() + "cm");
            }
            if (!TextUtils.isEmpty(data.getCustomer_weight())) {
                tvWeight.setText(data.getCustomer_weight() + "kg");
            }
        } else {
            llNoCard.setVisibility(View.VISIBLE);
            llHealthCard.setVisibility(View.GONE);
        }
    }

    public void addBodyFatDeviceSuccess() {
        // Posts RemoveEvent, then fetches the device list; the flow continues in
        // getDeviceListSuccess.
        EventBus.getDefault().post(new RemoveEvent(""));
        getP().getDeviceList();
    }

    public void queryDeviceFail(String message) {
        // Re-enables both buttons that are disabled during requests, whichever request failed,
        // then shows the message.
        tvSubmit.setEnabled(true);
        tvCommit.setEnabled(true);
        ToastUtils.showShort(this, message);
    }

    public void showNetworkError() {
        tvSubmit.setEnabled(true);
        tvCommit.setEnabled(true);
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    private void checkPermissionLocation() {
        // Hotspot path: only fine location is needed. If granted, the flow goes on to the GPS
        // check; otherwise the type-3 explanation dialog appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            showPermissionDialog(3);
        }
    }

    private void checkPermissionBluetooth() {//检测当前硬件是否有蓝牙功能，及蓝牙功能是否打开
        // Stops with a toast when there is no adapter (no Bluetooth hardware) or Bluetooth is off,
        // before any permission is checked.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            ToastUtils.showShort(context, "配网时需要连接设备蓝牙，请先打开蓝牙");
            return;
        }
        boolean isBluetoothPermissionOk = true;
        // From Android 12 (API S), scanning and connecting need their own runtime permissions in
        // addition to fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                isBluetoothPermissionOk = false;
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && isBluetoothPermissionOk) {
            onPermissionGranted();
        } else {
            showPermissionDialog(2);
        }
    }

    private void onPermissionGranted() {
        // On Android 6 and later, location must be on, and this is checked through the GPS
        // provider only. If it is off, a dialog opens the system location settings and
        // onActivityResult resumes the flow. Below M, or with GPS on, the tip step appears
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, "当前手机配网需要打开定位功能");
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                }
            });
            confirmDialog.show();
            confirmDialog.setTvConfirm("前往设置");
        } else {
            showNetworkTip();
        }
    }

    private void startCountDownTimer(int type) {
        // Each call replaces countDownTimer with a new 30000 ms timer ticking every 1000 ms; the
        // ticks do nothing. On finish, polling stops and type 0 shows the Bluetooth not-found
        // dialog while type 1 shows the WLAN tip dialog; both lead back to showNetworkTip.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                stopTimer();
                if (type == 0) {
                    showConfirmDialog();
                } else if (type == 1) {
                    showWlanTipDialog();
                }
            }
        }.start();
    }

    private void showPermissionDialog(int type) {
        // Explains why a permission is needed and requests it only when the user confirms. Type 1
        // requests camera under REQUEST_CODE_CAMERA. Type 2 requests location, plus Bluetooth scan
        // and connect on S and later, under REQUEST_CODE_PERMISSION_BLUETOOTH. Type 3 requests
        // location alone under REQUEST_CODE_PERMISSION_LOCATION.
        String describe = "";
        if (type == 1) {
            describe = "扫描设备需要申请相机权限，以便您能够添加设备";
        } else if (type == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                describe = "设备配网时搜索设备蓝牙需要申请位置权限，连接蓝牙需要申请蓝牙权限";
            } else {
                describe = "设备配网时搜索设备蓝牙需要申请位置权限";
            }
        } else if (type == 3) {
            describe = "设备配网时搜索设备释放的热点需要申请位置权限";
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(context, describe);
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (type == 1) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                } else if (type == 2) {
                    String[] permissions = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Order matters: onRequestPermissionsResult reads location at index 0 and
                        // the two Bluetooth results at indexes 1 and 2.
                        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                    } else {
                        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    }
                    ActivityCompat.requestPermissions(context, permissions, REQUEST_CODE_PERMISSION_BLUETOOTH);
                } else if (type == 3) {
                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    ActivityCompat.requestPermissions(context, permissions, REQUEST_CODE_PERMISSION_LOCATION);
                }
            }
        });
        confirmDialog.show();
    }

    private void showConfirmDialog() {
        // Shown when the 30 s Bluetooth window ends. The cancel button is hidden with
        // setCancelGone and setCancelEnable is set false; confirming returns to showNetworkTip for
        // another try.
        notConfirmDialog = new ConfirmDialog(context, "暂未搜索到睡眠灯设备，请确认是否已开启设备配网模式");
        notConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showNetworkTip();
            }
        });
        notConfirmDialog.show();
        notConfirmDialog.setCancelGone();
        notConfirmDialog.setCancelEnable(false);
    }

    private void showWlanTipDialog() {
        // Hotspot counterpart of the Bluetooth timeout dialog; setCancelEnable is set false and
        // confirming returns to the tip step.
        wlanTipDialog = new WlanTipDialog(context);
        wlanTipDialog.setOnConfirmListener(new WlanTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showNetworkTip();
            }
        });
        wlanTipDialog.show();
        wlanTipDialog.setCancelEnable(false);
    }

    private void startScan() {
        // Scans BLE devices until one advertises a name equal to the device code, then stops the
        // scan and connects to it. A device with no name never matches, and onScanFinished does
        // nothing, so an unmatched scan ends only through the 30 s countdown. onScanStarted
        // switches to the connecting view whatever its success flag.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                showConnecting();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {
                if (mDeviceEntity != null) {
                    if (mDeviceEntity.getCode().equals(result.getName())) {
                        Log.d(TAG, "bleDevice:" + result.getName());
                        BleManager.getInstance().cancelScan();
                        connect(result);
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    private void connect(BleDevice bleDevice) {
        // After connecting, walks the GATT services for the fixed service UUID and, inside it, the
        // fixed characteristic UUID, and writes the credentials there. A failed connection only
        // shows a toast; the countdown keeps running.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(context, "配网失败");
                    }
                });
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                List<BluetoothGattService> list = gatt.getServices();
                for (BluetoothGattService bluetoothGattService : list) {
                    // UUID.toString yields lowercase text, so the comparison needs the lowercase
                    // literal.
                    if (bluetoothGattService.getUuid().toString().equals("0000ff01-0000-1000-8000-00805f9b34fb")) {//获取service服务
                        String serviceUuid = bluetoothGattService.getUuid().toString();
                        List<BluetoothGattCharacteristic> characteristicList = bluetoothGattService.getCharacteristics();
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicList) {
                            if (bluetoothGattCharacteristic.getUuid().toString().equals("0000ff02-0000-1000-8000-00805f9b34fb")) {//写入数据的特征值
                                String characterUuid = bluetoothGattCharacteristic.getUuid().toString();
                                Log.d(TAG, "serviceUuid:" + serviceUuid);
                                Log.d(TAG, "characterUuid:" + characterUuid);
                                // Built from the wifiName and wifiPassword captured when Next was
                                // pressed on the WIFI form.
                                byte[] wifiByte = MatchesUtils.getWifiByte(wifiName, wifiPassword);
                                writeInfo(bleDevice, serviceUuid, characterUuid, wifiByte);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

            }
        });
    }

    /**
     * Writes the credential bytes to the given characteristic. Once the last packet is written, a
     * device list request is made on the UI thread.
     */
    private void writeInfo(BleDevice bleDevice, String serviceUuid, String characterUuid, byte[] wifiByte) {
        BleManager.getInstance().write(bleDevice, serviceUuid, characterUuid, wifiByte, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                // A split write reports progress per packet; for example, 3 packets report current
                // 1, 2 and 3 of total 3. Only the call where current equals total continues, so
                // the list is requested once.
                if (current != total) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the device list once; if the device is not listed yet,
                        // getDeviceListSuccess starts polling every 2 s.
                        getP().getDeviceList();
                    }
                });
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(context, "配网失败");
                    }
                });
            }
        });
    }

    public void addAttentionSuccess(String devId) {
        // Posts AttentionEvent for the new id. Types 44 to 77 replace the binding panel with a
        // success panel showing that device's name and image. Every other type closes
        // DeviceSettingActivity through ActionUtils and opens WelcomeToUseActivity with the device
        // type.
        EventBus.getDefault().post(new AttentionEvent(devId));
        if (mDeviceEntity.getType() == 44) {
            isBind = false;
            llDeviceBinding.setVisibility(View.GONE);
            llBindSuccess.setVisibility(View.VISIBLE);
            tvDevice.setText("智能4G体脂秤");
            ivDevice.setImageResource(R.mipmap.icon_body_fat_scale);
        } else if (mDeviceEntity.getType() == 55) {
            isBind = false;
            llDeviceBinding.setVisibility(View.GONE);
            llBindSuccess.setVisibility(View.VISIBLE);
            tvDevice.setText("4G糖酸脂三合一分析仪");
            ivDevice.setImageResource(R.mipmap.icon_analyzer);
        } else if (mDeviceEntity.getType() == 66) {
            isBind = false;
            llDeviceBinding.setVisibility(View.GONE);
            llBindSuccess.setVisibility(View.VISIBLE);
            tvDevice.setText("4G臂式血压计");
            ivDevice.setImageResource(R.mipmap.icon_arm_style);
        } else if (mDeviceEntity.getType() == 77) {
            isBind = false;
            llDeviceBinding.setVisibility(View.GONE);
            llBindSuccess.setVisibility(View.VISIBLE);
            tvDevice.setText("4G血压血糖一体机");
            ivDevice.setImageResource(R.mipmap.icon_all_in_one);
        } else {
            ActionUtils.getInstance().finishActivity("DeviceSettingActivity");
            Intent intent = new Intent(AddDeviceActivity.this, WelcomeToUseActivity.class);
            intent.putExtra("devType", mDeviceEntity.getType());
            startActivity(intent);
            finish();
        }
    }

    /**
     * The device id is taken from the entry whose code matches. Until one does, the device list
     * keeps being polled; once found, polling stops. If no device is attended yet, the new one is
     * attended with guide flag 1.
     * Otherwise the success step is shown directly.
     */
    public void getDeviceListSuccess(List<DeviceEntity> data) {
        List<DeviceEntity> attentionList = new ArrayList<>();
        String devId = "";
        // Collects every attended device and the id of the entry whose code equals
        // mDeviceEntity's. If several entries match, the last one wins; an empty list leaves devId
        // empty.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIs_attention() == 1) {
                attentionList.add(data.get(i));
            }
            if (mDeviceEntity != null) {
                if (mDeviceEntity.getCode().equals(data.get(i).getCode())) {
                    devId = data.get(i).getId();
                }
            }
        }
        if (TextUtils.isEmpty(devId)) {
            // If a timer is already running, it is left as it is; otherwise the device list is
            // polled every 2 s.
            startTimer(0);
            return;
        }
        // Polling is stopped before attention is added or the screen moves on.
        stopTimer();
        if (attentionList.size() < 1) {
            int devGuideFlag = 1;
            getP().addAttentionDevice(devId, devGuideFlag);
        } else {
            // Same end state as addAttentionSuccess, reached when the user already attends another
            // device.
            if (mDeviceEntity.getType() == 44) {
                isBind = false;
                llDeviceBinding.setVisibility(View.GONE);
                llBindSuccess.setVisibility(View.VISIBLE);
                tvDevice.setText("智能4G体脂秤");
                ivDevice.setImageResource(R.mipmap.icon_body_fat_scale);
            } else if (mDeviceEntity.getType() == 55) {
                isBind = false;
                llDeviceBinding.setVisibility(View.GONE);
                llBindSuccess.setVisibility(View.VISIBLE);
                tvDevice.setText("4G糖酸脂三合一分析仪");
                ivDevice.setImageResource(R.mipmap.icon_analyzer);
            } else if (mDeviceEntity.getType() == 66) {
                isBind = false;
                llDeviceBinding.setVisibility(View.GONE);
                llBindSuccess.setVisibility(View.VISIBLE);
                tvDevice.setText("4G臂式血压计");
                ivDevice.setImageResource(R.mipmap.icon_arm_style);
            } else if (mDeviceEntity.getType() == 77) {
                isBind = false;
                llDeviceBinding.setVisibility(View.GONE);
                llBindSuccess.setVisibility(View.VISIBLE);
                tvDevice.setText("4G血压血糖一体机");
                ivDevice.setImageResource(R.mipmap.icon_all_in_one);
            } else {
                ActionUtils.getInstance().finishActivity("DeviceSettingActivity");
                Intent intent = new Intent(AddDeviceActivity.this, WelcomeToUseActivity.class);
                intent.putExtra("devType", mDeviceEntity.getType());
                startActivity(intent);
                finish();
            }
        }
    }

    public void hostNetSuccess() {
        // Stops the netWorkConnect poll, then forgets and disconnects the hotspot network, logging
        // both results, and starts polling the device list every 2 s. wifiUtilsBuilder must
        // already have been created by the hotspot step.
        stopTimer();
        wifiUtilsBuilder.remove("KUN GUARD", new RemoveSuccessListener() {
            @Override
            public void success() {
                Log.d(TAG, "removeSuccess");
            }

            @Override
            public void failed(@NonNull RemoveErrorCode errorCode) {
                Log.d(TAG, "removeFailed:" + errorCode.toString());
            }
        });
        wifiUtilsBuilder.disconnect(new DisconnectionSuccessListener() {
            @Override
            public void success() {
                Log.d(TAG, "disconnectSuccess");
            }

            @Override
            public void failed(@NonNull DisconnectionErrorCode errorCode) {
                Log.d(TAG, "disconnectFailed:" + errorCode.toString());
            }
        });
        int delay = 0;
        startTimer(delay);
    }

    private void startTimer(final int type) {
        // Does nothing while a timer exists, so a running poll's type can change only after
        // stopTimer. The task runs immediately and then every 2000 ms on the Timer's own thread;
        // type 0 polls the device list and type 1 sends the WIFI credentials through
        // netWorkConnect.
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                public void run() {
                    if (type == 0) {
                        getP().getDeviceList();
                    } else if (type == 1) {
                        getP().netWorkConnect(wifiName, wifiPassword);
                    }
                }
            };
            timer.schedule(task, 0, 2000);
        }
    }

    private void stopTimer() {
        // Cancels and nulls both so the next startTimer can create a new poll; with no timer it
        // does nothing.
        if (timer != null) {
            if (task != null) {
                task.cancel();
                timer.cancel();
                task = null;
                timer = null;
            }
        }
    }

    private boolean checkGPSIsOpen() {//判断GPS定位是否已打开
        // Only the GPS provider counts as location being on; a missing LocationManager is treated
        // as off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void checkPermission() {
        // With camera permission held, opens EasyCaptureActivity for a result; otherwise the
        // camera explanation dialog comes first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(AddDeviceActivity.this, EasyCaptureActivity.class), REQUEST_CODE_SCAN);
        } else {
            showPermissionDialog(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays true below Android 12, where only the location result at index 0 is checked.
        boolean result = true;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(AddDeviceActivity.this, EasyCaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                } else {
                    ToastUtils.showShort(this, "请在设置中开启相机权限");
                }
                break;
            case REQUEST_CODE_PERMISSION_BLUETOOTH:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A value of 0 is PERMISSION_GRANTED. Fewer than three results counts as
                    // denied, so for example {0, 0, -1} fails because Bluetooth connect was
                    // refused.
                    if (grantResults.length < 3 || grantResults[1] != 0 || grantResults[2] != 0) {
                        result = false;
                    }
                }
                // A denial here shows nothing, and the user stays on the WIFI form.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && result) {
                    onPermissionGranted();
                }
                break;
            case REQUEST_CODE_PERMISSION_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // resultCode is not checked; an empty or missing result is ignored, and any other text
            // goes to queryDevice.
            String result = CameraScan.parseScanResult(data);
            if (!TextUtils.isEmpty(result)) {
                getP().queryDevice(result);
            }
        } else if (requestCode == REQUEST_CODE_OPEN_GPS) {
            //设置完成后返回到原来的界面
            if (checkGPSIsOpen()) {
                // Continues only if GPS is now on; otherwise the user stays on the WIFI form and
                // can press Next again.
                showNetworkTip();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all BLE connections and the manager, stops polling and the countdown, and
        // dismisses the timeout dialogs so none outlives the activity.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        stopTimer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (notConfirmDialog != null) {
            notConfirmDialog.dismiss();
        }
        if (wlanTipDialog != null) {
            wlanTipDialog.dismiss();
        }
    }
}
