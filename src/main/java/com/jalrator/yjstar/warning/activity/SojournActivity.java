/*
 * Pages between two fragments, premium routes and travel reports, in a ViewPager linked to an
 * XTabLayout. The selected tab shows one shared custom view whose text follows the selection, and
 * the tab to open comes from the "index" intent extra. The search button posts the trimmed query
 * as a SearchEvent on the default EventBus for other listeners to handle. It also hides the
 * keyboard, using an isHide flag that a global layout listener keeps updated by comparing the
 * visible window frame with the root view height.
 */
package com.jalrator.yjstar.warning.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseActivity;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.main.event.SearchEvent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.warning.fragment.PremiumRouteFragment;
import com.jalrator.yjstar.warning.fragment.TravelReportFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SojournActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    private ImageView ivBack;
    /**
     * A single inflated view moved from tab to tab instead of one per tab; its text is rewritten
     * on each selection.
     */
    private View customTab;
    /**
     * True while the keyboard is judged hidden. It starts false, so a search before the first
     * layout pass still calls hideKeyboard.
     */
    private boolean isHide;
    private List<Fragment> mFragments = new ArrayList<>();
    private CommonFragmentPageAdapter pageAdapter;
    private TextView tvSearch;
    private TextView tvTab;
    private ViewPager viewPager;
    private View viewStatusBarBg;
    private XTabLayout xTabLayout;
    /**
     * Index-aligned with mFragments and the tab positions: 0 is premium routes, 1 is travel
     * reports.
     */
    private String[] mTitles = {"精品路线", "旅居报道"};


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sojourn;
    }

    @Override
    public void bindUI(View rootView) {
        //修改状态栏高度
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        xTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Passed unchanged to the premium route fragment; it is null when the extra is absent.
        String status = getIntent().getStringExtra("status");

        PremiumRouteFragment premiumRouteFragment = PremiumRouteFragment.newInstance(status);
        TravelReportFragment travelReportFragment = new TravelReportFragment();

        mFragments.add(premiumRouteFragment);
        mFragments.add(travelReportFragment);
        pageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(pageAdapter);
        // The limit equals the page count (2), so switching tabs does not destroy the other
        // fragment.
        viewPager.setOffscreenPageLimit(mFragments.size());
        xTabLayout.setupWithViewPager(viewPager);

        // Must be 0 or 1, because the result of getTabAt(index) is dereferenced straight away; a
        // missing extra defaults to the first page.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        //设置自定义的标题
        customTab = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected_line, null);
        xTabLayout.getTabAt(index).setCustomView(customTab);
        tvTab = customTab.findViewById(R.id.tv_tab);
        // Any index other than 1 gets the first title, matching the default page.
        tvTab.setText(index == 1 ? "旅居报道" : "精品路线");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).navigationBarEnable(true).navigationBarColor(R.color.white)
                .statusBarColor(R.color.white).statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // Registers the keyboard height listener once, during listener setup.
        keyboardListener();

        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // The text is set before the shared view is attached, so the newly selected tab
                // never shows the previous title.
                if (tab != null) {
                    if (tab.getPosition() == 0) {
                        tvTab.setText("精品路线");
                    } else if (tab.getPosition() == 1) {
                        tvTab.setText("旅居报道");
                    }
                    tab.setCustomView(customTab);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // Detaches the shared view so the deselected tab falls back to its plain
                    // rendering.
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
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back: {//返回
                finish();
                break;
            }
            case R.id.tv_search: {//搜索
                // A blank field still posts an event, carrying an empty string after trim.
                EventBus.getDefault().post(new SearchEvent(etSearch.getText().toString().trim()));
                // Hides the keyboard only while the layout listener reports it as shown.
                if (!isHide) {
                    MatchesUtils.hideKeyboard(this);
                }
                break;
            }
            default:
                break;
        }
    }

    private void keyboardListener() {
        // The listener is added to the root view's tree observer and runs after every layout pass
        // of the window.
        final View decorView = getWindow().getDecorView();
        final View rootView = decorView.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);

                // heightDiff is the part of the root hidden below the visible frame. For a 2000 px
                // root, a visible bottom of 1200 gives 800, above the 300 px threshold, so the
                // keyboard counts as shown; a bottom of 1900 gives 100, so it counts as hidden.
                int heightDiff = rootView.getRootView().getHeight() - r.bottom;
                // 阈值设置为屏幕高度的15%
                if (heightDiff > rootView.getRootView().getHeight() * 0.15) {
                    // 显示软件盘
                    if (isHide) {
                        isHide = false;
                    }
                } else {
                    // 影藏软件盘
                    if (!isHide) {
                        isHide = true;
                    }
                }
            }
        });
    }
}
