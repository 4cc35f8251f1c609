/*
 * Renders a static member center page with no presenter (newP returns null) and no data loading.
 * bindUI gives the logo text an asset font and a horizontal two-color gradient shader, makes the
 * tip's leading label medium weight, and sets the title. The back arrow closes the page.
 */
package com.jalrator.yjstar.mine.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;


    private TextView tvMemberLogo;
    private TextView tvTips;
    private View viewStatusBarBg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        tvMemberLogo = findViewById(R.id.tv_member_logo);

        // 获取自定义字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.TTF");
        // The font file is loaded from the app assets on every bindUI call.
        tvMemberLogo.setTypeface(typeface);


        // 创建 LinearGradient，指定渐变色颜色数组和颜色分布
        int[] colors = {getColor(R.color.color_F2D28B), getColor(R.color.color_C57B12)};
        // 按文字大小和字数估算文本宽度
        float width = tvMemberLogo.getTextSize() * tvMemberLogo.getText().length();
        // Width is estimated as text size times character count, e.g. 40px × 4 characters = 160px.
        // The gradient runs left to right over that span, and CLAMP repeats the edge colors beyond
        // it.
        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);

        // 将 LinearGradient 设置为 TextView 的渐变着色器
        tvMemberLogo.getPaint().setShader(linearGradient);

        String text = "温馨提示：慢病调理类服务因个人体质辩证，不参与会员活动";
        SpannableString spannableString = new SpannableString(text);
        // The span covers indices 0 to 4, which is the four-character label before the colon.
        spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTips.setText(spannableString);


        tvTitle.setText("会员中心");

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * No presenter backs this page.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        // A transparent status bar with light font and a white navigation bar, unlike the
        // dark-font setup on the order details page.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()//状态栏透明
                .statusBarDarkFont(false)
                .init();

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks that NoDoubleClickUtils rejects for this id are ignored.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
