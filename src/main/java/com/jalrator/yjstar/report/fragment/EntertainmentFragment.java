/*
 * Builds a two-page tab screen with a search box. A ViewPager holds a CampaignFragment and a
 * PreviousFragment and is linked to an XTabLayout labelled from mTitles. One inflated customTab
 * view moves from tab to tab as the selection changes, and its tvTab text is set to the selected
 * tab's title. Tapping tv_search posts a SearchEvent with the trimmed search text over the default
 * EventBus. bindUI must run before setListener, because the listeners use the views and customTab
 * that bindUI creates.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.main.event.SearchEvent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EntertainmentFragment extends BaseFragment implements  View.OnClickListener{
    private View viewStatusBarBg;
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvTab;//tablayout自定义view的标题
    /**
     * One view shared by whichever tab is selected. It is created in bindUI and first placed on
     * tab 0.
     */
    private View customTab;
    private ViewPager viewPager;
    private XTabLayout xTabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private CommonFragmentPageAdapter pageAdapter;
    /**
     * Index-matched with mFragments: title 0 labels the campaign page and title 1 the previous
     * page. onTabSelected maps only positions 0 and 1.
     */
    private String[] mTitles = { "精彩活动","活动报道" };

    @Override
    public void bindUI(View view) {
        viewStatusBarBg = view.findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(this,viewStatusBarBg);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        xTabLayout = (XTabLayout)view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        CampaignFragment campaignFragment = CampaignFragment.newInstance("");
        PreviousFragment previousFragment = new PreviousFragment();
        mFragments.add(campaignFragment);
        mFragments.add(previousFragment);
        pageAdapter = new CommonFragmentPageAdapter(getChildFragmentManager(),mFragments,mTitles);
        viewPager.setAdapter(pageAdapter);
        // With two pages the limit is 2, so swiping between them never destroys either page's
        // fragment.
        viewPager.setOffscreenPageLimit(mFragments.size());//缓存,避免重复加载
        xTabLayout.setupWithViewPager(viewPager);//不调用不绑定
        viewPager.setCurrentItem(0);//默认选择第一个
        //自定义的tab
        customTab = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected_line, null);
        // Tab 0 is selected by default, so the shared view starts there. setupWithViewPager must
        // have run first, or getTabAt(0) has no tab to return.
        xTabLayout.getTabAt(0).setCustomView(customTab);
        tvTab = customTab.findViewById(R.id.tv_tab);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_entertainment;
    }

    @Override
    public void setListener() {
        tvSearch.setOnClickListener(this);
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null){
                    if (tab.getPosition() == 0){
                        tvTab.setText(mTitles[0]);
                    }else if (tab.getPosition() == 1){
                        tvTab.setText(mTitles[1]);
                    }
                    // A View can have only one parent. The shared customTab is therefore cleared
                    // off the tab being left in onTabUnselected and set here on the newly selected
                    // tab.
                    tab.setCustomView(customTab);
                }
            }
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null){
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
        // Returns early when checkDoubleClick reports false, so a quick repeat tap does not post a
        // second search.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()) {
            case R.id.tv_search://搜索
                // The query is trimmed, so "  spa " becomes "spa". An empty box still posts an
                // event carrying an empty string.
                EventBus.getDefault().post(new SearchEvent(etSearch.getText().toString().trim()));
                break;
            default:
                break;
        }
    }
}
