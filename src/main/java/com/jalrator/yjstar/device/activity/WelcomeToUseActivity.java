/*
 * Shows a device usage guide whose content depends on the integer "devType" extra, and moves
 * through it one tap of tv_know at a time. bindUI looks up the views and styles the two cards.
 * initData sizes the picture and picks the starting step and greeting. onClick then advances the
 * shared step counter, rewriting the same title, text rows and image for each page. Steps 0 to 3
 * are guide pages and step 4 closes the screen.
 */
package com.jalrator.yjstar.device.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.xselector.XSelector;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

/**
 * 功能说明页面
 */
public class WelcomeToUseActivity extends BaseActivity implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlWelcome;
    private LinearLayout llWelcome;
    private TextView tvKnow;
    private RelativeLayout rlUse;
    private LinearLayout llLight;
    private TextView tvLightOne;
    private TextView tvLightTwo;
    private TextView tvLightThree;
    private ImageView ivLight;
    private LinearLayout llIntelligence;
    private TextView tvType;
    private LinearLayout llLightSleep;
    private LinearLayout llMonitor;
    private LinearLayout llRadar;
    /**
     * Current guide page. onClick reads it and increments it after showing each page, so each
     * accepted tap of tv_know moves one page forward until it reaches 4.
     */
    private int step;
    private TextView tvLightTitle;
    private TextView tvLightContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_to_use;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlWelcome = (RelativeLayout) findViewById(R.id.rl_welcome);
        llWelcome = (LinearLayout) findViewById(R.id.ll_welcome);
        tvKnow = (TextView) findViewById(R.id.tv_know);
        rlUse = (RelativeLayout) findViewById(R.id.rl_use);
        llLight = (LinearLayout) findViewById(R.id.ll_light);
        tvLightOne = (TextView) findViewById(R.id.tv_light_one);
        tvLightTwo = (TextView) findViewById(R.id.tv_light_two);
        tvLightThree = (TextView) findViewById(R.id.tv_light_three);
        tvLightTitle = (TextView) findViewById(R.id.tv_light_title);
        tvLightContent = (TextView) findViewById(R.id.tv_light_content);
        ivLight = (ImageView) findViewById(R.id.iv_light);
        llIntelligence = (LinearLayout) findViewById(R.id.ll_intelligence);
        tvType = (TextView) findViewById(R.id.tv_type);
        llLightSleep = (LinearLayout) findViewById(R.id.ll_light_sleep);
        llMonitor = (LinearLayout) findViewById(R.id.ll_monitor);
        llRadar = (LinearLayout) findViewById(R.id.ll_radar);

        tvTitle.setText("功能说明");
        // Must follow the lookups above, since initShadow styles llWelcome and rlUse.
        initShadow();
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
        // Makes the guide picture as tall as the screen is wide minus 68dp. For example, on a 1080
        // px wide screen at 3x density this gives 1080 - 204 = 876 px. This reads ivLight, so
        // bindUI must already have run.
        ViewGroup.LayoutParams layoutParams = ivLight.getLayoutParams();
        layoutParams.height = DimensUtils.getScreenWidth(this) - DimensUtils.dpToPxInt(this, 68);
        ivLight.setLayoutParams(layoutParams);

        // A missing extra yields 0, which matches no branch below. In that case step keeps its
        // default of 0, tvType keeps its layout text and no extra panel is shown, yet tv_know
        // still walks through every guide page.
        int devType = getIntent().getIntExtra("devType", 0);
        // Values 11 and 22 start at step 4, so the first tap on tv_know finishes the activity
        // without showing any guide page. Value 33 starts at 0 and needs five taps: four pages,
        // then finish.
        if (devType == 11) {
            step = 4;
            tvType.setText("欢迎使用体征雷达监测仪！");
            llMonitor.setVisibility(View.VISIBLE);
        } else if (devType == 22) {
            step = 4;
            tvType.setText("欢迎使用防跌倒雷达！");
            llRadar.setVisibility(View.VISIBLE);
        } else if (devType == 33) {
            step = 0;
            tvType.setText("欢迎使用智能睡眠灯！");
            llMonitor.setVisibility(View.VISIBLE);
            llLightSleep.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvKnow.setOnClickListener(this);
    }

    private void initShadow() {
        // Shadow radius in dp. Both cards get the same 10dp corners, white fill and shadow colour,
        // converted to pixels with the inherited context.
        int shadowRadius = 4;
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 10))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_80E3D9FF))
                .setShadowRadius(DimensUtils.dpToPxInt(context, shadowRadius))
                .into(llWelcome);
        XSelector.shadowHelper()
                .setShapeRadius(DimensUtils.dpToPxInt(context, 10))
                .setBgColor(context.getColor(R.color.white))
                .setShadowColor(context.getColor(R.color.color_80E3D9FF))
                .setShadowRadius(DimensUtils.dpToPxInt(context, shadowRadius))
                .into(rlUse);
    }

    @Override
    public void onClick(View v) {
        // Returns before the switch whenever checkDoubleClick gives false for this view's id, so
        // such a tap neither finishes the screen nor advances step.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_know:
                // Each branch rewrites the shared title, text rows and image, then increments
                // step. A view hidden on one page stays hidden on later pages, because no later
                // branch makes it visible again.
                if (step == 0) {
                    tvTitle.setText("使用指导");
                    tvLightTitle.setText("灯光调节");
                    tvLightContent.setText("多种灯光模式（照明灯、投影灯），更好的帮助您轻松入睡");

                    // Each span covers exactly one character. In "1.单击电键…" index 4 is 电, so that
                    // character is drawn as the small light icon while 键 stays as text. In the
                    // third row, index 10 lands on the same character after the longer lead-in.
                    addImageToTxt(tvLightOne, "1.单击电键，开启/关闭灯光", R.mipmap.icon_light_small, 4, 5);
                    addImageToTxt(tvLightTwo, "2.长按电键，调节灯光亮度", R.mipmap.icon_light_small, 4, 5);
                    addImageToTxt(tvLightThree, "3.灯光开启时，双击电键切换灯光模式（照明灯->投影灯->模式一）", R.mipmap.icon_light_small, 10, 11);
                    ivLight.setImageResource(R.mipmap.icon_light_adjust);
                    rlWelcome.setVisibility(View.GONE);
                    rlUse.setVisibility(View.VISIBLE);
                    llLight.setVisibility(View.VISIBLE);

                    step++;
                } else if (step == 1) {
                    tvTitle.setText("使用指导");
                    tvLightTitle.setText("音乐调节");
                    // From here on tvLightContent stays hidden, since steps 2 and 3 never show it
                    // again.
                    tvLightContent.setVisibility(View.GONE);

                    addImageToTxt(tvLightOne, "1.单击音键，播放/暂停音乐", R.mipmap.icon_play_music, 4, 5);
                    int[] src = {R.mipmap.icon_reduce_music, R.mipmap.icon_add_music};
                    // Both rows use two one-character spans. In "2.单击音/量键…" index 4 is 音 and index
                    // 6 is 量, so these are drawn as the reduce and add icons while the slash at
                    // index 5 stays as text.
                    addImageTwoTxt(tvLightTwo, "2.单击音/量键，音量减小/音量增加", src, 4, 5, 6, 7);
                    addImageTwoTxt(tvLightThree, "3.双击音/量键，上一曲/下一曲", src, 4, 5, 6, 7);
                    ivLight.setImageResource(R.mipmap.icon_music_adjust);
                    rlWelcome.setVisibility(View.GONE);
                    rlUse.setVisibility(View.VISIBLE);
                    llLight.setVisibility(View.VISIBLE);

                    step++;
                } else if (step == 2) {
                    tvTitle.setText("使用指导");
                    tvLightTitle.setText("睡眠监测");
                    tvLightContent.setVisibility(View.GONE);

                    tvLightOne.setText("1.请将设备置于床头，设备正面（显示屏）朝向睡眠监测人员的胸腔");
                    tvLightTwo.setText("2.为了睡眠报告的正常生成，请保证设备一直为通电状态。");
                    tvLightThree.setVisibility(View.GONE);
                    ivLight.setImageResource(R.mipmap.icon_sleep_monitor);
                    rlWelcome.setVisibility(View.GONE);
                    rlUse.setVisibility(View.VISIBLE);
                    llLight.setVisibility(View.VISIBLE);

                    step++;
                } else if (step == 3) {
                    tvTitle.setText("使用指导");
                    rlWelcome.setVisibility(View.GONE);
                    rlUse.setVisibility(View.VISIBLE);
                    // The last guide page swaps the light panel for llIntelligence and leaves the
                    // title as before.
                    llLight.setVisibility(View.GONE);
                    llIntelligence.setVisibility(View.VISIBLE);

                    step++;
                } else if (step == 4) {
                    // Reached on the tap after the final page, or on the first tap when initData
                    // started at 4.
                    finish();
                }
        }
    }

    /**
     * Replaces the characters in [spanStart, spanEnd) of str with the drawable srcRes and sets the
     * result on tvLight, replacing any text it showed before. The drawable keeps its intrinsic
     * width, but its bounds begin 3dp below the top, so it is drawn 3dp shorter than its intrinsic
     * height. ALIGN_BASELINE rests it on the text baseline. The indexes must lie within str, or
     * setSpan throws.
     */
    private void addImageToTxt(TextView tvLight, String str, int srcRes, int spanStart, int spanEnd) {
        SpannableString sString = new SpannableString(str);
        Drawable dImg = ContextCompat.getDrawable(this, srcRes);
        dImg.setBounds(0, DimensUtils.dpToPxInt(this, 3), dImg.getIntrinsicWidth(), dImg.getIntrinsicHeight());
        sString.setSpan(new ImageSpan(dImg, ImageSpan.ALIGN_BASELINE), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLight.setText(sString);
    }

    /**
     * Works like addImageToTxt but with two spans: srcRes[0] covers [spanStartOne, spanEndOne) and
     * srcRes[1] covers [spanStartTwo, spanEndTwo), so srcRes needs at least two entries. Both
     * drawables get the same 3dp top offset.
     */
    private void addImageTwoTxt(TextView tvLight, String str, int[] srcRes, int spanStartOne, int spanEndOne, int spanStartTwo, int spanEndTwo) {
        SpannableString sString = new SpannableString(str);
        Drawable dImgOne = ContextCompat.getDrawable(this, srcRes[0]);
        dImgOne.setBounds(0, DimensUtils.dpToPxInt(this, 3), dImgOne.getIntrinsicWidth(), dImgOne.getIntrinsicHeight());
        sString.setSpan(new ImageSpan(dImgOne, ImageSpan.ALIGN_BASELINE), spanStartOne, spanEndOne, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Drawable dImgTwo = ContextCompat.getDrawable(this, srcRes[1]);
        dImgTwo.setBounds(0, DimensUtils.dpToPxInt(this, 3), dImgTwo.getIntrinsicWidth(), dImgTwo.getIntrinsicHeight());
        sString.setSpan(new ImageSpan(dImgTwo, ImageSpan.ALIGN_BASELINE), spanStartTwo, spanEndTwo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLight.setText(sString);
    }
}
