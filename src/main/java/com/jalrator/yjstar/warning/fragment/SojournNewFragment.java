/*
 * Builds the same two-page tab layout and SearchEvent search as SojournFragment, but with its own
 * layouts and no status-bar view. It also receives an isHide flag from MainActivity through
 * passVal, and the search click reads that flag to decide whether to hide the soft keyboard. A
 * single custom tab view follows the selected tab, and no presenter is created.
 */
package com.jalrator.yjstar.warning.fragment;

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

// 旅居
public class SojournNewFragment extends BaseFragment implements View.OnClickListener {
  private EditText etSearch;
  private TextView tvSearch, tvTab;
  private XTabLayout xTabLayout;
  private ViewPager viewPager;
  private CommonFragmentPageAdapter pageAdapter;
  private View customTab;
  private List<Fragment> mFragments = new ArrayList<>();
  private String[] mTitles = {"精品路线", "旅居报道"};
  /**
   * Set only by the MainActivity callback; it starts false, so the keyboard is hidden on search
   * until the activity passes true.
   */
  private boolean mIsHide;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_sojourn_new;
  }

  @Override
  public void bindUI(View rootView) {
    etSearch = rootView.findViewById(R.id.et_search);
    tvSearch = rootView.findViewById(R.id.tv_search);
    xTabLayout = rootView.findViewById(R.id.tab_layout);
    viewPager = rootView.findViewById(R.id.view_pager);
    PremiumRouteFragment premiumRouteFragment = PremiumRouteFragment.newInstance("");
    TravelReportFragment travelReportFragment = new TravelReportFragment();
    mFragments.add(premiumRouteFragment);
    mFragments.add(travelReportFragment);
    pageAdapter = new CommonFragmentPageAdapter(getChildFragmentManager(), mFragments, mTitles);
    viewPager.setAdapter(pageAdapter);
    // With two pages this limit keeps both fragments alive across tab switches.
    viewPager.setOffscreenPageLimit(mFragments.size());
    xTabLayout.setupWithViewPager(viewPager);
    viewPager.setCurrentItem(0);
    customTab = LayoutInflater.from(context).inflate(R.layout.layout_tab_selected_line_new, null);
    xTabLayout.getTabAt(0).setCustomView(customTab);
    tvTab = customTab.findViewById(R.id.tv_tab);
    tvTab.setText("精品路线");
  }

  /**
   * The host activity must be MainActivity, because the cast fails otherwise; the callback only
   * stores the flag for later use in onClick.
   */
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
  public void setListener() {
    tvSearch.setOnClickListener(this);
    xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(XTabLayout.Tab tab) {
        if (tab != null) {
          if (tab.getPosition() == 0) {
            tvTab.setText("精品路线");
          } else if (tab.getPosition() == 1) {
            tvTab.setText("旅居报道");
          }
          // Moves the shared custom view onto the newly selected tab; onTabUnselected clears it
          // from the previous one first.
          tab.setCustomView(customTab);
        }
      }

      @Override
      public void onTabUnselected(XTabLayout.Tab tab) {
        if (tab != null) tab.setCustomView(null);
      }

      @Override
      public void onTabReselected(XTabLayout.Tab tab) {

      }
    });
  }

  @Override
  public Object newP() {
    return null;
  }

  // 点击事件
  @Override
  public void onClick(View v) {
    if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
      return;// 单机避免双次点击
    }
    switch (v.getId()) {
      case R.id.tv_search:
        EventBus.getDefault().post(new SearchEvent(etSearch.getText().toString().trim()));
        // The keyboard is hidden after posting only when the activity has not passed true for
        // isHide.
        if (!mIsHide) MatchesUtils.hideKeyboard(context);
        break;
    }
  }
}
