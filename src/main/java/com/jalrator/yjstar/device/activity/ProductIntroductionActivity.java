/*
 * Shows a product detail screen whose title and image depend on the integer "type" extra in the
 * launching Intent. A value of 2 or 1 each selects its own image, sets the title and adds margins
 * around the image; any other value leaves the layout as inflated. initData uses the views looked
 * up in bindUI, so bindUI has to run before it. The only interaction is the back button, which
 * closes the screen.
 */
package com.jalrator.yjstar.device.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.utils.DimensUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

/**
 * @Description: 商品介绍页
 */
public class ProductIntroductionActivity extends BaseActivity implements View.OnClickListener {

    private View viewStatusBarBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivProduct;

    /**
     * Defaults to 0 when the Intent carries no "type" extra, and 0 matches neither branch in
     * initData.
     */
    private int type;//1、灯带  2、传感器

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarEnable(true)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_introduction;
    }

    @Override
    public void bindUI(View rootView) {
        //配置沉浸式状态栏
        ImmersionBar.setStatusBarView(this, viewStatusBarBg = findViewById(R.id.view_status_bar_bg));
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivProduct = findViewById(R.id.iv_product);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Read once per creation; later Intents are not re-read by this method.
        type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            tvTitle.setText("商品详情");
            ivProduct.setImageResource(R.mipmap.bg_sleep_monitor);
            // The cast needs the image's parent layout to supply margin-capable params, or it
            // throws ClassCastException; margins of 16, 10, 16 and 16 dp are converted to pixels
            // for this screen's density before being applied.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivProduct.getLayoutParams();
            lp.setMargins(DimensUtils.dpToPxInt(this, 16), DimensUtils.dpToPxInt(this, 10), DimensUtils.dpToPxInt(this, 16), DimensUtils.dpToPxInt(this, 16));
            ivProduct.setLayoutParams(lp);
        } else if (type == 1) {
            tvTitle.setText("商品详情");
            ivProduct.setImageResource(R.mipmap.bg_sleep_light);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivProduct.getLayoutParams();
            lp.setMargins(DimensUtils.dpToPxInt(this, 16), DimensUtils.dpToPxInt(this, 10), DimensUtils.dpToPxInt(this, 16), DimensUtils.dpToPxInt(this, 16));
            ivProduct.setLayoutParams(lp);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public Object newP() {
        // Returns no presenter; nothing in this class calls getP().
        return null;
    }

    @Override
    public void onClick(View v) {
        // A click for which checkDoubleClick returns false is dropped before the switch.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
