/*
 * Lets a signed-in user view and edit their profile, change the password, set an avatar and cancel
 * the account. initData reads the phone from the launching intent and asks the presenter for the
 * profile, which userInfoSuccess copies into the form. The sex, native-place and nationality
 * pickers write into label TextViews, and the modify click reads those labels back, turning
 * unselected placeholders into empty strings before calling modifyUserInfo. The avatar goes
 * through a permission check, the Matisse picker, onActivityResult, Luban compression and the
 * presenter upload, and uploadFileSuccess stores the URL in headImg, which the next save sends
 * along.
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
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.main.event.ShowEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.mine.present.AccountInfoPresent;
import com.jalrator.yjstar.mine.widget.LogoutDialog;
import com.jalrator.yjstar.mine.widget.NativePlacePickerDialog;
import com.jalrator.yjstar.utils.ActionUtils;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 账号信息
 */

public class AccountInfoActivity extends BaseActivity<AccountInfoPresent> implements View.OnClickListener {

    /**
     * Request code for the storage-permission request; onRequestPermissionsResult matches on it,
     * so it must differ from REQUEST_CODE_CHOOSE, which identifies the picker result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_READ = 110;
    private static final int REQUEST_CODE_CHOOSE = 111;
    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvPhone;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private EditText etName;
    private LinearLayout llSex;
    private LinearLayout llNativePlace;
    private LinearLayout llNationality;
    private EditText etEmail;
    private EditText etCertificate;
    private EditText etAddress;
    private String phone;
    private boolean isOpenEyes;
    private ImageView ivEyes;
    private boolean isOpenEyesConfirm;
    private ImageView ivEyesConfirm;
    private TextView tvSex;
    private TextView tvNativePlace;
    /**
     * Index last chosen in the sex picker, passed back as the preselected row; it starts at 0 and
     * is not updated from the profile loaded in userInfoSuccess.
     */
    private int mSexPosition = 0;
    /**
     * Province and city preselected in the native-place picker; each pick replaces them, so
     * reopening the dialog starts on the previous choice.
     */
    private String mProvince = "湖北省";
    private String mCity = "武汉市";
    private TextView tvModify;
    private TextView tvLogout;
    private CircleImageView imgUser;
    /**
     * URL of an avatar uploaded on this screen, set only by uploadFileSuccess; it stays empty
     * otherwise, and modifyUserInfo always receives it.
     */
    private String headImg = "";
    private TextView tvNationality;
    /**
     * Preselected row of the nationality picker, kept the same way as mSexPosition.
     */
    private int mNationalityPosition = 0;

    @Override
    public void bindUI(View rootView) {
        // Registers the placeholder view with ImmersionBar as the status-bar area; the field is
        // assigned inline.
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = (View) findViewById(R.id.view_status_bar_bg));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivEyes = (ImageView) findViewById(R.id.iv_eyes);
        etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        ivEyesConfirm = (ImageView) findViewById(R.id.iv_eyes_confirm);
        etName = (EditText) findViewById(R.id.et_name);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        llNativePlace = (LinearLayout) findViewById(R.id.ll_native_place);
        tvNativePlace = (TextView) findViewById(R.id.tv_native_place);
        llNationality = (LinearLayout) findViewById(R.id.ll_nationality);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        etEmail = (EditText) findViewById(R.id.et_email);
        etCertificate = (EditText) findViewById(R.id.et_certificate);
        etAddress = (EditText) findViewById(R.id.et_address);
        tvModify = (TextView) findViewById(R.id.tv_modify);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        imgUser = (CircleImageView) findViewById(R.id.img_user);
    }

    @Override
    protected void initImmersionBar() {
        // Status-bar color and dark icons match this page; keyboardEnable lets ImmersionBar adjust
        // the layout while the soft keyboard shows.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.color_F5F8F7)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The phone comes only from the "phone" extra; it is shown here and reused as the account
        // key for modifyUserInfo and logoutUser, and is null when the extra is missing.
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
        // Starts the profile request; the form is filled only later, when userInfoSuccess runs.
        getP().userInfo();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivEyes.setOnClickListener(this);
        ivEyesConfirm.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llNativePlace.setOnClickListener(this);
        llNationality.setOnClickListener(this);
        tvModify.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        imgUser.setOnClickListener(this);
        // Adds the layout listener that hides the bottom buttons while the soft keyboard is open.
        keyboardListener();
    }

    @Override
    public AccountInfoPresent newP() {
        return new AccountInfoPresent(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first passes the repeat-click guard keyed by view id; a rejected click
        // returns before any branch runs.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_eyes:
                // A null transformation shows the password as plain text; a new
                // PasswordTransformationMethod masks it again.
                isOpenEyes = !isOpenEyes;
                ivEyes.setImageResource(isOpenEyes ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyes) {
                    etPassword.setTransformationMethod(null);//显示密码
                } else {
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());//不显示密码
                }
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text.
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.iv_eyes_confirm:
                isOpenEyesConfirm = !isOpenEyesConfirm;
                ivEyesConfirm.setImageResource(isOpenEyesConfirm ? R.mipmap.icon_open_eyes : R.mipmap.icon_close_eyes);
                if (isOpenEyesConfirm) {
                    etPasswordConfirm.setTransformationMethod(null);//显示密码
                } else {
                    etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());//不显示密码
                }
                // Same cursor reset for the confirmation field.
                etPasswordConfirm.setSelection(etPasswordConfirm.getText().length());
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_native_place:
                showNativePlacePickerDialog();
                break;
            case R.id.ll_nationality:
                showNationalityDialog();
                break;
            case R.id.tv_modify://修改
                //0、密码
                String password = etPassword.getText().toString().trim();
                // Both fields are trimmed first, so a field holding only spaces counts as empty.
                String confirm_password = etPasswordConfirm.getText().toString().trim();
                // The password is optional: both fields empty skips these checks and sends "". A
                // non-empty value must be 6 to 12 characters and equal the confirmation; e.g.
                // "abc12" (5) stops at the length toast, and "abc123" with "abc124" stops at the
                // mismatch toast.
                if (!TextUtils.isEmpty(password)) {
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtils.showShort(this, "密码长度必须为6-12位");
                        return;
                    }
                    if (TextUtils.isEmpty(confirm_password)) {
                        ToastUtils.showShort(this, "请输入确认密码");
                        return;
                    }
                    if (!password.equals(confirm_password)) {
                        ToastUtils.showShort(this, "两次输入的密码不一致");
                        return;
                    }
                } else {
                    // A confirmation typed without a new password is rejected.
                    if (!TextUtils.isEmpty(confirm_password)) {
                        ToastUtils.showShort(this, "请输入新密码");
                        return;
                    }
                }
                //1、昵称
                String name = etName.getText().toString().trim();
                // The nickname is the only required field; the remaining fields may be sent empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "请输入昵称");
                    return;
                }
                //1、性别
                String sex = tvSex.getText().toString();
                // The label maps back to the server code: "男" becomes "1", "女" becomes "2", and
                // anything else, such as the unselected label, becomes "".
                if (sex.equals("男")) {
                    sex = "1";
                } else if (sex.equals("女")) {
                    sex = "2";
                } else {
                    sex = "";
                }
                //2、籍贯
                String native_place = tvNativePlace.getText().toString();
                // These literal comparisons must match the placeholder text the labels start with,
                // otherwise the placeholder itself would be sent as the value.
                if (native_place.equals("请选择籍贯")) {
                    native_place = "";
                }
                //3、民族
                String nation = tvNationality.getText().toString();
                // Email, certificate number and address follow without validation, and headImg is
                // sent empty unless an avatar was uploaded here.
                if (nation.equals("请选择民族")) {
                    nation = "";
                }
                //4、邮箱
                String email = etEmail.getText().toString().trim();
                //5、证件号码
                String card_number = etCertificate.getText().toString().trim();
                //6、联系地址
                String address = etAddress.getText().toString().trim();
                //修改用户信息
                getP().modifyUserInfo(phone,password, name, sex, native_place, nation, email, card_number, address, headImg);
                break;
            case R.id.tv_logout://注销账号
                showLogoutDialog();
                break;
            case R.id.img_user://选择头像
                checkReadPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 检查存储权限
     */
    private void checkReadPermission() {
        // Uses the version-specific permission from storagePermission; if granted it opens the
        // picker at once, otherwise it explains first and requests only after the user confirms.
        int read_external_storage = ContextCompat.checkSelfPermission(this,
                storagePermission());
        if (read_external_storage == PackageManager.PERMISSION_GRANTED) {
            selectPhoto();
        } else {
            ConfirmDialog avatarDialog = new ConfirmDialog(this, "选择图片上传需要申请读取存储权限");
            avatarDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_READ.
                    ActivityCompat.requestPermissions(context, new String[]{storagePermission()}, REQUEST_CODE_READ);
                }
            });
            avatarDialog.show();
        }
    }

    private String storagePermission() {
        // From API 33 (TIRAMISU) image access is granted as READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void selectPhoto() {
        // Opens Matisse for one image, without camera capture, in portrait, with Glide thumbnails;
        // the chosen path comes back in onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * 注销账号弹框
     */
    private void showLogoutDialog() {
        // Cancellation runs only from the dialog's confirm callback, keyed by the intent's phone;
        // success arrives in logoutUserSuccess.
        LogoutDialog dialog = new LogoutDialog(this);
        dialog.setOnConfirmListener(new LogoutDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //账号注销
                getP().logoutUser(phone);
            }
        });
        dialog.show();
    }

    /**
     * 显示性别弹窗
     */
    private void showSexDialog() {
        // List order fixes the positions: 0 is "男" and 1 is "女", the indexes stored in
        // mSexPosition.
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");

        SinglePickerDialog dialog = new SinglePickerDialog(this, sexList, mSexPosition);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                // Stores the index for the next preselection and switches the label to the dark
                // text color, marking it as a chosen value.
                mSexPosition = position;
                tvSex.setText(sexList.get(position));
                tvSex.setTextColor(getColor(R.color.color_333333));
            }
        });
        dialog.show();
    }

    /**
     * 显示籍贯弹窗
     */
    private void showNativePlacePickerDialog() {
        // Seeds the picker with the last province and city, initially the field defaults.
        NativePlacePickerDialog dialog = new NativePlacePickerDialog(AccountInfoActivity.this, mProvince, mCity);
        dialog.setOnAddressPickedListener(new NativePlacePickerDialog.OnAddressPickedListener() {
            @Override
            public void onAddressPicked(ProvinceEntity province, CityEntity city) {
                mProvince = province.getName();
                mCity = city.getName();
                // The label joins the names with no separator, e.g. "湖北省" and "武汉市" give "湖北省武汉市",
                // and that string is what modify sends as native_place.
                tvNativePlace.setText(mProvince + mCity);
                tvNativePlace.setTextColor(getColor(R.color.color_333333));
            }
        });
        dialog.show();
    }

    /**
     * 显示民族弹窗
     */
    private void showNationalityDialog() {
        // The asset is read and parsed on every open; it must hold a JSON array of strings such as
        // ["a","b"].
        String jsonData = MatchesUtils.loadJSONFromAsset(this, "nationality.json");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // The TypeToken carries List<String> so Gson returns a list of strings, matching what the
        // dialog and the label expect.
        List<String> nationalityList = gson.fromJson(jsonData, listType);
        SinglePickerDialog dialog = new SinglePickerDialog(this, nationalityList, mNationalityPosition);
        dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                mNationalityPosition = position;
                tvNationality.setText(nationalityList.get(position));
                tvNationality.setTextColor(getColor(R.color.color_333333));
            }
        });
        dialog.show();
    }

    /**
     * 键盘监听
     */
    private void keyboardListener() {
        // The listener on the root view runs on every layout pass and detects the keyboard from
        // the size of the visible window frame.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The flag records whether the buttons were last made visible; it starts false, so the
            // first layout with the keyboard closed shows them, and each state change touches
            // visibility once.
            private boolean is = false;//默认软键盘未弹出

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                //获取根视图在屏幕上显示的大小
                int height = rootView.getRootView().getHeight();
                // The keyboard counts as open when more than 15% of the root height lies below the
                // visible frame: height 2000 and r.bottom 1200 leave 800 > 300, so open; r.bottom
                // 1950 leaves 50, so closed.
                if (height - r.bottom > height * 0.15) {
                    //软键盘打开
                    if (is) {
                        is = false;
                        // GONE removes both buttons from the layout while typing.
                        tvModify.setVisibility(View.GONE);
                        tvLogout.setVisibility(View.GONE);
                    }
                } else {
                    //软键盘关闭
                    if (!is) {
                        is = true;
                        tvModify.setVisibility(View.VISIBLE);
                        tvLogout.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
    }

    /**
     * 返回用户信息
     *
     * @param data
     */
    public void userInfoSuccess(UserInfoBean.Data data) {
        // A null data leaves the form unchanged. The avatar load always runs and falls back to the
        // default icon; each other field is overwritten only when its server value is non-empty.
        if (data != null) {
            //0、头像
            Glide.with(this).load(data.getHead_img())
                    .error(R.mipmap.icon_user_info)
                    .into(imgUser);
            //5、密码
            if (!TextUtils.isEmpty(data.getPassword())) {
                // The stored password fills both fields, so saving without edits sends the same
                // value and passes the match check.
                etPassword.setText(data.getPassword());
                etPasswordConfirm.setText(data.getPassword());
            }
            //1、昵称
            if (!TextUtils.isEmpty(data.getNick_name())) {
                etName.setText(data.getNick_name());
            }
            //1、性别 注：1- 男 2-女
            String sex = data.getSex();
            // Only codes "1" and "2" change the label; any other code keeps the unselected label,
            // which modify then sends as "".
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    tvSex.setText("男");
                    tvSex.setTextColor(getColor(R.color.color_333333));
                } else if (sex.equals("2")) {
                    tvSex.setText("女");
                    tvSex.setTextColor(getColor(R.color.color_333333));
                }
            }
            //2、籍贯
            if (!TextUtils.isEmpty(data.getNative_place())) {
                tvNativePlace.setText(data.getNative_place());
                tvNativePlace.setTextColor(getColor(R.color.color_333333));
            }
            //2、民族
            if (!TextUtils.isEmpty(data.getNation())) {
                tvNationality.setText(data.getNation());
                tvNationality.setTextColor(getColor(R.color.color_333333));
            }
            //3、邮箱
            if (!TextUtils.isEmpty(data.getEmail())) {
                etEmail.setText(data.getEmail());
            }
            //4、证件号码
            if (!TextUtils.isEmpty(data.getCard_number())) {
                etCertificate.setText(data.getCard_number());
            }
            //5、联系地址
            if (!TextUtils.isEmpty(data.getContact_address())) {
                etAddress.setText(data.getContact_address());
            }
        }
    }

    /**
     * 注销成功
     */
    public void logoutUserSuccess() {
        // Clears the saved "phone" to an empty string, posts ShowEvent(0) on the default EventBus,
        // then keeps only the page named "MainActivity" through ActionUtils.
        ToastUtils.showShort(AccountInfoActivity.this, "账号注销成功");
        //清除登录信息
        SharedPreferencesUtils.setValue(AccountInfoActivity.this, "phone", "");
        //展示提示
        EventBus.getDefault().post(new ShowEvent(0));
        //关闭其他页面只保留首页
        ActionUtils.getInstance().noFinishActivity("MainActivity");
    }

    /**
     * 上传文件
     *
     * @param files
     */
    private void uploadFile(String files) {
        //压缩
        Luban.with(this)
                .load(files)
                .ignoreBy(100)
                .setTargetDir(getExternalCacheDir().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false for empty paths and GIFs, so Luban leaves those
                        // uncompressed; ignoreBy(100) is the size threshold below which it skips
                        // compression, and output goes to the external cache directory.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    // The resulting file is uploaded under its own name with the argument 1; the
                    // returned URL arrives in uploadFileSuccess.
                    @Override
                    public void onSuccess(File file) {
                        //上传文件
                        getP().uploadFile(file.getName(), 1, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(AccountInfoActivity.this, "图片处理失败，请重试");
                    }
                }).launch();
    }

    /**
     * 修改成功
     */
    public void modifyUserInfoSuccess() {
        ToastUtils.showShort(AccountInfoActivity.this, "修改成功");
        finish();
    }

    /**
     * 上传成功
     */
    public void uploadFileSuccess(String imgUrl) {
        // Shows the new avatar at once; the URL reaches modifyUserInfo only when the user taps
        // modify afterwards.
        headImg = imgUrl;
        Glide.with(this).load(headImg)
                .error(R.mipmap.icon_user_info)
                .into(imgUser);
    }

    /**
     * Shows the presenter's message unchanged and keeps the screen open.
     */
    public void accountInfoFail(String msg) {
        ToastUtils.showShort(AccountInfoActivity.this, msg);
    }

    /**
     * Network failures get one fixed message, whatever the request.
     */
    public void showNetworkError() {
        ToastUtils.showShort(AccountInfoActivity.this, "网络请求失败，请稍后再试");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_CODE_READ is handled; an empty grantResults array, as from an interrupted
        // request, counts as a denial.
        if (requestCode == REQUEST_CODE_READ) {
            //表示权限被授予
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            } else {
                ToastUtils.showShort(this, "请在设置中开启存储权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks (resultCode not RESULT_OK) and other request codes are ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            // Only the first path is used; maxSelectable(1) keeps the selection to one image.
            if (mSelected.size() > 0) {
                //上传图片
                uploadFile(mSelected.get(0));
            }
        }
    }
}
