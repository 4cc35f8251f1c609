/*
 * Switches one container, R.id.fl_leverage, between a SojournNewFragment and an
 * EntertainmentNewFragment chosen by two text tabs. initData puts the sojourn page in first. The
 * entertainment page is added the first time its tab is tapped. After that, tapping a tab shows
 * the chosen fragment and hides the other instead of replacing it. Each child is found by a fixed
 * tag string, and those tags must match across initData, onClick and the helpers. All transactions
 * are committed with commitAllowingStateLoss.
 */
package com.jalrator.yjstar.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.warning.fragment.SojournNewFragment;

public class LeverageFragment extends BaseFragment implements View.OnClickListener {
    private View viewStatusBarBg;
    private TextView tvSojourn;
    private TextView tvEntertainment;
    /**
     * Fresh instances are made in every initData call. Once a fragment exists under a tag, the tag
     * lookup, not these fields, decides which instance showFragment shows.
     */
    private SojournNewFragment sojournNewFragment;
    private EntertainmentNewFragment entertainmentNewFragment;
    private FragmentManager fragmentManager;

    @Override
    public void bindUI(View rootView) {
        viewStatusBarBg = (View) rootView.findViewById(R.id.view_status_bar_bg);
        ImmersionBar.setStatusBarView(context,viewStatusBarBg);
        tvSojourn = (TextView) rootView.findViewById(R.id.tv_sojourn);
        tvEntertainment = (TextView) rootView.findViewById(R.id.tv_entertainment);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sojournNewFragment = new SojournNewFragment();
        entertainmentNewFragment = new EntertainmentNewFragment();
        fragmentManager = getChildFragmentManager();

        // On restore, the child manager may already hold fragments under these tags. Removing them
        // first keeps the tags from pointing at old instances while new ones are added.
        if (savedInstanceState != null) {
            //如果应用进入后台，系统会强制回收我们所使用的Fragment, 因此在再次进入我们的应用的时候，会出现Fragment的实例不为空，从而不会重新实例化，所以在跳转到此界面前先移除数据
            removeFragment("sojournNewFragmentTag");
            removeFragment("entertainmentNewFragmentTag");
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //默认第一个
        fragmentTransaction.add(R.id.fl_leverage,sojournNewFragment,"sojournNewFragmentTag");
        // Transactions run in commit order, so the removals above are applied before this add.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_leverage;
    }

    @Override
    public void setListener() {
        tvSojourn.setOnClickListener(this);
        tvEntertainment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())){
            return;
        }
        switch (v.getId()){
            case R.id.tv_sojourn://入住
                // The tapped tab gets the dark text and the shape_mall_tab background, and the
                // other tab gets white text with no background.
                tvSojourn.setTextColor(context.getColor(R.color.color_10171F));
                tvSojourn.setBackground(context.getDrawable(R.drawable.shape_mall_tab));
                tvEntertainment.setTextColor(context.getColor(R.color.white));
                tvEntertainment.setBackground(null);
                showFragment(sojournNewFragment,"sojournNewFragmentTag");
                hideFragment("entertainmentNewFragmentTag");
                break;
            case R.id.tv_entertainment://娱乐
                tvEntertainment.setTextColor(context.getColor(R.color.color_10171F));
                tvEntertainment.setBackground(context.getDrawable(R.drawable.shape_mall_tab));
                tvSojourn.setTextColor(context.getColor(R.color.white));
                tvSojourn.setBackground(null);
                showFragment(entertainmentNewFragment,"entertainmentNewFragmentTag");
                hideFragment("sojournNewFragmentTag");
                break;
            default:
                break;
        }
    }

    // 显示选项对应的Fragment
    private void showFragment(Fragment fragment, String fragmentTag) {
        Fragment switchFragment = fragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No fragment under the tag means this is the first visit, so the fragment is added to the
        // container before being shown.
        if (switchFragment == null) {
            fragmentTransaction.add(R.id.fl_leverage, fragment, fragmentTag);
            fragmentTransaction.show(fragment);
        } else {
            // An existing fragment found by tag is shown even if it is not the instance held in
            // the field.
            fragmentTransaction.show(switchFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 隐藏选项所对应的Fragment
    private void hideFragment(String fragmentTag){
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // Hiding a tag that was never added, such as the entertainment tag before its first tap,
        // does nothing.
        if (fragment != null){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    // 从FragmentManager中移除Fragment
    private void removeFragment(String fragmentTag) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // A missing tag is ignored, so calling this when nothing was restored has no effect.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
