/*
 * Hosts two tabbed pages in a ViewPager: a CampaignFragment built from the intent's "status" extra
 * and a PreviousFragment. A search box posts its query over EventBus. bindUI builds the pager and
 * tabs, opens the page named by the "index" extra, and puts one inflated custom tab view on the
 * selected tab. setListener uses views found in bindUI, so it must come after it; it wires clicks,
 * the keyboard watcher and tab changes. A global-layout listener keeps isHide in step with whether
 * the soft keyboard appears open.
 */
package com.jalrator.yjstar.report.activity;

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
import com.jalrator.yjstar.report.fragment.CampaignFragment;
import com.jalrator.yjstar.report.fragment.PreviousFragment;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CampaignActivity extends BaseActivity implements View.OnClickListener {

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles in the same order as mFragments; the adapter and the custom tab label both read
     * them by position.
     */
    private String[] mTitles = {"精彩活动", "活动报道"};
    private CommonFragmentPageAdapter pageAdapter;
    private ImageView ivBack;
    private TextView tvSearch;
    private EditText etSearch;
    private View viewStatusBarBg;
    /**
     * True when the last layout pass judged the keyboard hidden. It stays false until the first
     * onGlobalLayout call sets it.
     */
    private boolean isHide;
    private XTabLayout xTabLayout;
    private ViewPager viewPager;
    /**
     * One shared view that is moved onto whichever tab is selected, so only that tab shows the
     * custom label.
     */
    private View customTab;
    private TextView tvTab;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this, viewStatusBarBg);
        ivBack = findViewById(R.id.iv_back);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);

        xTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Passed to the fragment unchanged, including null when the extra is absent.
        String status = getIntent().getStringExtra("status");
        CampaignFragment campaignFragment = CampaignFragment.newInstance(status);
        PreviousFragment previousFragment = new PreviousFragment();

        mFragments.add(campaignFragment);
        mFragments.add(previousFragment);

        pageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(pageAdapter);
        // The limit equals the page count (2), so neither fragment is torn down when the user
        // switches pages.
        viewPager.setOffscreenPageLimit(mFragments.size());
        xTabLayout.setupWithViewPager(viewPager);
        // Defaults to 0, the first page; 1 opens the second page. getTabAt below needs a tab at
        // this position.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);

        customTab = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected_line, null);
        xTabLayout.getTabAt(index).setCustomView(customTab);

        tvTab = customTab.findViewById(R.id.tv_tab);
        // Any index other than 1 shows the first title, matching how the default of 0 is handled.
        tvTab.setText(index == 1 ? mTitles[1] : mTitles[0]);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_campaign;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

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
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // Registered once here; the listener stays on the decor view's tree observer for the
        // activity's lifetime.
        keyboardListener();
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // Positions 0 and 1 get the same strings as mTitles[0] and mTitles[1]; other
                    // positions keep the previous text.
                    if (tab.getPosition() == 0) {
                        tvTab.setText("精彩活动");
                    } else if (tab.getPosition() == 1) {
                        tvTab.setText("活动报道");
                    }

                    // Moves the shared label view onto the newly selected tab.
                    tab.setCustomView(customTab);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // Clearing the old tab's custom view keeps the shared view attached to one tab
                    // at a time.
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

        // Both actions run only when checkDoubleClick returns true for this view's id.
        if (NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            switch (v.getId()) {

                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_search:
                    // The query is trimmed first, so "  run " is posted as "run" and a blank box
                    // posts an empty string.
                    EventBus.getDefault().post(new SearchEvent(etSearch.getText().toString().trim()));
                    // Asks to hide the keyboard only when the layout listener last judged it open.
                    if (!isHide) {
                        MatchesUtils.hideKeyboard(CampaignActivity.this);
                    }
                    break;
            }
        }

    }

    private void keyboardListener() {
        final View rootView = getWindow().getDecorView().getRootView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取根面板的可见区域，并存储在相矩形中
                rootView.getWindowVisibleDisplayFrame(rect);

                // 计算可见区域和总视图高度之间的差异
                int totalHeight = rootView.getRootView().getHeight();
                // With a root height of 2000 px and rect.bottom of 1200, keyboardHeight is 800,
                // which is above 300 (15%), so isHide becomes false. With a bottom of 1900 the gap
                // is 100, so the keyboard counts as hidden.
                int keyboardHeight = totalHeight - rect.bottom;

                // 如果差异大于总高度的 15%，则表示键盘已弹出
                if (keyboardHeight > totalHeight * 0.15) {
                    // 键盘弹出
                    isHide = false;
                } else {
                    // 键盘隐藏
                    isHide = true;

                }
            }
        });
    }

}
