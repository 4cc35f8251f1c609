/*
 * Uses the same pager, shared custom tab and search event as EntertainmentFragment, with the
 * layout_tab_selected_line_new tab layout, and adds keyboard handling to search. initData
 * registers a callback with MainActivity that copies the reported isHide flag into mIsHide. After
 * posting the SearchEvent, onClick hides the keyboard only while that flag is false. The fragment
 * must be hosted by MainActivity, because initData casts getActivity() to it.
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
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.adapter.CommonFragmentPageAdapter;
import com.jalrator.yjstar.main.activity.MainActivity;
import com.jalrator.yjstar.main.event.SearchEvent;
import com.jalrator.yjstar.utils.MatchesUtils;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EntertainmentNewFragment extends BaseFragment implements View.OnClickListener{
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvTab;//tablayout自定义view的标题
    private View customTab;
    private ViewPager viewPager;
    private XTabLayout xTabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private CommonFragmentPageAdapter pageAdapter;
    private String[] mTitles = { "精彩活动","活动报道" };
    /**
     * Last value pushed through the FragmentCommunicator callback. It stays false until
     * MainActivity calls passData.
     */
    private boolean mIsHide;

    @Override
    public void bindUI(View rootView) {
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        tvSearch = (TextView) rootView.findViewById(R.id.tv_search);
        xTabLayout = (XTabLayout)rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        CampaignFragment campaignFragment = CampaignFragment.newInstance("");
        PreviousFragment previousFragment = new PreviousFragment();
        mFragments.add(campaignFragment);
        mFragments.add(previousFragment);
        pageAdapter = new CommonFragmentPageAdapter(getChildFragmentManager(),mFragments,mTitles);
        viewPager.setAdapter(pageAdapter);
        // The limit equals the page count (2), so both child pages stay alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(mFragments.size());//缓存,避免重复加载
        xTabLayout.setupWithViewPager(viewPager);//不调用不绑定
        viewPager.setCurrentItem(0);//默认选择第一个
        //自定义的tab
        customTab = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected_line_new, null);
        // The shared custom view starts on tab 0, the page chosen by setCurrentItem(0) above.
        xTabLayout.getTabAt(0).setCustomView(customTab);
        tvTab = customTab.findViewById(R.id.tv_tab);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((MainActivity) getActivity()).passVal(new MainActivity.FragmentCommunicator() {
            @Override
            public void passData(boolean isHide) {
                mIsHide = isHide;
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_entertainment_new;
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
                    // customTab can belong to only one tab at a time, and onTabUnselected detaches
                    // it from the tab being left.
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
        // A false result from checkDoubleClick drops the tap before any event is posted.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()) {
            case R.id.tv_search://搜索
                EventBus.getDefault().post(new SearchEvent(etSearch.getText().toString().trim()));
                //隐藏键盘
                if (!mIsHide) {
                    MatchesUtils.hideKeyboard(context);
                }
                break;
            default:
                break;
        }
    }
}
