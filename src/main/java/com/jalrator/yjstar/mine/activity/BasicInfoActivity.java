/*
 * Lets the user view and edit a profile: nickname, avatar, sex, birthday and contact address.
 * initData asks the presenter for the current profile, and userInfoSuccess fills the views and the
 * fields that submit reads back. Taps open pickers that write both the visible text and the cached
 * selection (mSexPosition, sleepDate, mProvince/mCity). Changing the avatar runs permission check,
 * then the Matisse picker, then onActivityResult, then Luban compression, then the presenter
 * upload; uploadFileSuccess stores the returned address in headImg. Submit turns the displayed
 * texts back into request values and calls modifyUserInfo; success closes the screen.
 */
package com.jalrator.yjstar.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.BasicInfoPresent;
import com.jalrator.yjstar.mine.widget.NativePlacePickerDialog;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BasicInfoActivity extends BaseActivity<BasicInfoPresent> implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvChangeAvatar, tvSex, tvBirthday, tvSubmit, tvAddress;
    private CircleImageView imgUser;
    private EditText etNick;
    private View viewStatusBarBg;
    private LinearLayout llSex, llBirthday, llAddress;

    /**
     * phoneNumber comes only from the loaded profile and is sent with every modify request.
     * headImg starts empty and is replaced by the loaded avatar or by an upload result.
     * mProvince/mCity only seed the address picker's first selection and are not updated from the
     * loaded contact address.
     */
    private String phoneNumber, sleepDate, headImg = "", mProvince = "湖北省", mCity = "武汉市";
    /**
     * Index into the sex list shown by showSexDialog: 0 is 男, 1 is 女. It stays 0 unless the loaded
     * profile says "2" or the user picks.
     */
    private int mSexPosition = 0;

    private static final int REQUEST_CODE_CHOOSE = 111;// 相册选择图片请求码
    private static final int REQUEST_CODE_READ = 110;// 获取读写权限请求码

    @Override
    public void bindUI(View rootView) {
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        imgUser = findViewById(R.id.img_user);
        tvChangeAvatar = findViewById(R.id.tv_change_avatar);
        etNick = findViewById(R.id.et_nick);
        llSex = findViewById(R.id.ll_sex);
        tvSex = findViewById(R.id.tv_sex);
        llBirthday = findViewById(R.id.ll_birthday);
        tvBirthday = findViewById(R.id.tv_birthday);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        tvSubmit = findViewById(R.id.tv_submit);
        tvTitle.setText("基本信息");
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
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvChangeAvatar.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        keyboardListener();
    }

    @Override
    public BasicInfoPresent newP() {
        return new BasicInfoPresent(this);
    }

    // 软键盘隐藏显示监听
    private void keyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Whether the submit button is currently shown, so setVisibility runs only when the
            // state flips. It starts false, so the first layout with no keyboard makes the button
            // visible.
            private boolean is = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();// 屏幕高度
                // Treated as "keyboard shown" when the visible frame ends more than 15% of the
                // root height above the bottom. Example: height 2000 and r.bottom 1200 gives a gap
                // of 800, which is over 300, so the button is hidden. With r.bottom 1950 the gap
                // is 50, so it is shown.
                if (screenHeight - r.bottom > screenHeight * 0.15) {
                    if (is) {
                        is = false;
                        tvSubmit.setVisibility(View.GONE);
                    }
                } else {
                    if (!is) {
                        is = true;
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    // 读写权限申请
    private void checkReadPermission() {
        // If the permission is already held, the picker opens at once. Otherwise an explanatory
        // dialog appears first, and the system request is made only when the user confirms; the
        // result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                storagePermission()) == PackageManager.PERMISSION_GRANTED) {
            // 如果已经赋予权限，则调用相关函数
            selectPhoto();
        } else {
            // 申请权限
            final ConfirmDialog dialog = new ConfirmDialog(this, "选择图片上传需要申请读取存储权限");
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(context,
                            new String[]{storagePermission()}, REQUEST_CODE_READ);
                }
            });
            dialog.show();
        }
    }

    private String storagePermission() {
        // Android 13 (TIRAMISU) and later use the image-specific media permission; older versions
        // use the general external-storage read permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    // 选择图片
    private void selectPhoto() {
        // Only one image can be picked and the camera is off. The result comes back through
        // onActivityResult with REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())// 选择图片
                .countable(true)// 显示选择的图片数量
                .capture(false)// 不打开相机
                .maxSelectable(1)// 可选的最大数
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 界面选项方向
                .thumbnailScale(0.85f)// 缩略图的比例
                .theme(R.style.Matisse_Zhihu)// 主题
                .imageEngine(new GlideEngine())// 加载方式
                .forResult(REQUEST_CODE_CHOOSE);// 请求码
    }

    // 上传文件
    private void uploadFile(String path) {
        // 配置压缩图片参数
        Luban.with(this)
                .load(path) // 传入要压缩的图片
                .ignoreBy(100) // 忽略不压缩图片的大小
                .setTargetDir(getExternalCacheDir().getAbsolutePath()) // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false excludes empty paths and any path ending in .gif, in any
                        // letter case, from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));// 过滤gif格式
                    }
                })
                .setCompressListener(new OnCompressListener() { // 设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        getP().uploadFile(file.getName(), 1, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(BasicInfoActivity.this, "图片处理失败，请重试");
                    }
                }).launch(); // 启动压缩
    }

    /**
     * 修改用户个人信息成功
     */
    public void modifyUserInfoSuccess() {
        ToastUtils.showShort(this, "提交成功");
        // Closes the screen once the server accepts the change, so the user returns to the
        // previous page.
        finish();
    }

    /**
     * 上传文件成功
     *
     * @param bean 上传后的图片地址
     */
    public void uploadFileSuccess(String bean) {
        // Storing the address here is what makes the next submit send the new avatar. Without it,
        // the old or empty value would be submitted.
        headImg = bean; // 将上传图片的路径给headImg
        // 加载图片
        Glide.with(this)
                .load(bean)
                .error(R.mipmap.icon_user_info)
                .into(imgUser);
    }

    /**
     * 用户信息请求成功
     *
     * @param bean 用户信息
     */
    public void userInfoSuccess(UserInfoBean.Data bean) {
        if (bean != null) {
            phoneNumber = bean.getPhone_number();

            if (!TextUtils.isEmpty(bean.getHead_img())) {
                headImg = bean.getHead_img();
                // A 1dp white border is drawn only when the profile has an avatar; with none the
                // border is removed.
                imgUser.setBorderWidth(DimensUtils.dpToPxInt(context, 1));
                imgUser.setBorderColor(context.getColor(R.color.white));
            } else {
                imgUser.setBorderWidth(0);
            }
            // 加载用户头像
            Glide.with(this)
                    .load(bean.getHead_img())
                    .error(R.mipmap.icon_user_info)
                    .into(imgUser);

            // 昵称
            if (!TextUtils.isEmpty(bean.getNick_name())) {
                etNick.setText(bean.getNick_name());
                // Puts the cursor at the end of the prefilled nickname.
                etNick.setSelection(bean.getNick_name().length());
            }

            // 性别
            String sex = bean.getSex();
            if (!TextUtils.isEmpty(sex)) {
                // Only "1" and "2" are recognized. Any other value leaves the sex row and
                // mSexPosition untouched, and submit will then send an empty sex.
                if (sex.equals("1")) {
                    tvSex.setText("男");
                    tvSex.setTextColor(getColor(R.color.color_222222));
                } else if (sex.equals("2")) {
                    tvSex.setText("女");
                    tvSex.setTextColor(getColor(R.color.color_222222));
                    mSexPosition = 1;
                }
            }

            // 生日
            if (!TextUtils.isEmpty(bean.getBirthday())) {
                // The converted value becomes the date picker's initial selection, while the
                // original string is what is displayed.
                sleepDate = DateTimeUtils.dayStrToDate(bean.getBirthday());
                tvBirthday.setText(bean.getBirthday());
                tvBirthday.setTextColor(getColor(R.color.color_222222));
            }

            // 联系地址
            if (!TextUtils.isEmpty(bean.getContact_address())) {
                tvAddress.setText(bean.getContact_address());
                tvAddress.setTextColor(getColor(R.color.color_222222));
            }
        }
    }

    /**
     * 请求失败
     *
     * @param msg 失败信息
     */
    public void basicInfoFail(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * 网络请求失败
     */
    public void showNetworkError() {
        ToastUtils.showShort(this, "网络请求失败，请稍后再试");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_basic_info;
    }

    @Override
    public void onClick(View view) {
        // When checkDoubleClick returns false, the tap is ignored entirely.
        if (!NoDoubleClickUtils.checkDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;

            case R.id.tv_change_avatar: // 点击更换头像
                checkReadPermission();
                break;

            case R.id.ll_sex: // 选择性别
                showSexDialog();
                break;

            case R.id.ll_birthday: // 选择生日
                showDateDialog();
                break;

            case R.id.ll_address: // 联系地址
                showNativePlacePickerDialog();
                break;

            case R.id.tv_submit: // 提交
                // The nickname is the only required field; it is trimmed, so whitespace alone
                // counts as empty.
                String nick = etNick.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.showShort(this, "请输入昵称");
                    return;
                }
                // Turns the displayed label back into the code used when loading: 男 becomes "1", 女
                // becomes "2", and anything else (for example untouched placeholder text) becomes
                // "".
                String sex = tvSex.getText().toString();
                if (sex.equals("男")) {
                    sex = "1";
                } else if (sex.equals("女")) {
                    sex = "2";
                } else {
                    sex = "";
                }
                String birthday = tvBirthday.getText().toString();
                // The literal placeholder text means nothing was chosen and is sent as an empty
                // string. Any other text is sent exactly as displayed.
                if (birthday.equals("请选择生日")) {
                    birthday = "";
                }
                String address = tvAddress.getText().toString();
                if (address.equals("请选择地址")) {
                    address = "";
                }
                // headImg is sent as it stands, so an avatar upload still in progress at submit
                // time is not included.
                getP().modifyUserInfo(phoneNumber, nick, sex, birthday, address, headImg);
                break;
        }
    }

    // 选择性别
    private void showSexDialog() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");

        // mSexPosition preselects the current choice, so reopening the dialog starts on the last
        // selected item.
        SinglePickerDialog dialog = new SinglePickerDialog(this, sexList, mSexPosition);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int which) {
                mSexPosition = which;
                tvSex.setText(sexList.get(which));
                tvSex.setTextColor(getColor(R.color.color_222222));
            }
        });
        dialog.show();
    }

    // 选择日期
    private void showDateDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this, sleepDate);
        dialog.setOnDateListener(new DatePickerDialog.OnDateListener() {
            @Override
            public void onDate(String date) {
                // The picker's raw value is kept for reopening the dialog, and a converted form is
                // displayed. The birthday submitted is the displayed text, not sleepDate.
                sleepDate = date;
                tvBirthday.setText(DateTimeUtils.timeToDayStr(date));
                tvBirthday.setTextColor(getColor(R.color.color_222222));
            }
        });
        dialog.show();
    }

    // 选择地址
    private void showNativePlacePickerDialog() {
        NativePlacePickerDialog dialog =
                new NativePlacePickerDialog(this, mProvince, mCity);
        dialog.setOnAddressPickedListener(new NativePlacePickerDialog.OnAddressPickedListener() {
            @Override
            public void onAddressPicked(ProvinceEntity province, CityEntity city) {
                mProvince = province.getName();
                mCity = city.getName();
                // Province and city are joined with no separator, for example 湖北省 + 武汉市 gives
                // 湖北省武汉市. That joined text is what submit sends as the address.
                tvAddress.setText(mProvince + mCity);
                tvAddress.setTextColor(getColor(R.color.color_222222));
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ) { // 读写权限
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before the first result is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 调用相关函数
                selectPhoto();
            } else {
                // 提示用户到系统设置开启读写权限
                ToastUtils.showShort(this, "请在设置中开启存储权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) { // 选择图片
            List<String> pathList = Matisse.obtainPathResult(data);
            // maxSelectable(1) limits the choice to one image, so only the first path is used; an
            // empty list uploads nothing.
            if (pathList.size() > 0) {
                uploadFile(pathList.get(0));// 上传文件
            }
        }
    }
}
