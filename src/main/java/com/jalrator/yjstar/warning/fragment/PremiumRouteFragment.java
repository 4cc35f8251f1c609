/*
 * Shows a paged list of trip campaigns with pull-to-refresh and load-more, filtered by three
 * fields: a search keyword, a category code (lineType) and a status string. Each filter change
 * resets pageNum to 1 and calls the presenter's travelList with the same five values. The
 * presenter answers through travelListSuccess, premiumRouteFail or showNetworkError, and each of
 * these closes the refresh and load-more spinners. Keywords arrive as SearchEvent posts on
 * EventBus, which is registered in bindUI and unregistered in onDestroy. Picking a category takes
 * two steps: a tap asks the presenter for the types, and getTypeIdSuccess then opens the picker.
 */
package com.jalrator.yjstar.warning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.event.SearchEvent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.adapter.CampaignAdapter;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.TravelRegistrationActivity;
import com.jalrator.yjstar.warning.present.PremiumRoutePresent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PremiumRouteFragment extends BaseFragment<PremiumRoutePresent> implements View.OnClickListener {
  private RecyclerView rvPremiumRoute;
  private SmartRefreshLayout srlPremiumRoute;
  private RelativeLayout rlClassify;
  private TextView tvClassify, tvRegistration, tvCampaign;
  private CampaignAdapter campaignAdapter;
  private View emptyView;
  /**
   * 1-based page counter; the value 1 tells travelListSuccess to replace the list rather than
   * append to it.
   */
  private int pageNum = 1;  // 当前页
  private int pageSize = 10;  // 每页条数
  private String searchKeyword = "";  // 搜索条件
  private String lineType = "";  // 行程类型
  private String status = "";  // 行程状态
  /**
   * Index in the picker's name list, where 0 is the "all" entry, so a real type sits one above its
   * index in the type list; it preselects the last choice when the picker reopens.
   */
  private int mPosition;  // 弹窗下标

  /**
   * The status string is stored in the arguments and read back in initData; "" means no status
   * filter, and "2" also highlights the registration button at start.
   */
  public static PremiumRouteFragment newInstance(String index) {
    PremiumRouteFragment fragment = new PremiumRouteFragment();
    Bundle bundle = new Bundle();
    bundle.putString("status", index);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_premium_route;
  }

  @Override
  public void bindUI(View rootView) {
    EventBus.getDefault().register(this);

    rlClassify = rootView.findViewById(R.id.rl_classify);
    tvClassify = rootView.findViewById(R.id.tv_classify);
    tvRegistration = rootView.findViewById(R.id.tv_registration);
    tvCampaign = rootView.findViewById(R.id.tv_campaign);
    srlPremiumRoute = rootView.findViewById(R.id.srl_premium_route);
    rvPremiumRoute = rootView.findViewById(R.id.rv_premium_route);
    rvPremiumRoute.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    campaignAdapter = new CampaignAdapter(context, 0);
    // Inflated with no parent; the adapter shows it in place of rows while its data is empty.
    emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_campaign, null);
    campaignAdapter.setEmptyView(emptyView);
    rvPremiumRoute.setAdapter(campaignAdapter);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Expects creation through newInstance, since the arguments bundle is read directly; a missing
    // key falls back to "". It also uses views bound in bindUI, so bindUI must have run first.
    status = getArguments().getString("status", "");
    if (!TextUtils.isEmpty(status) && "2".equals(status)) {
      tvRegistration.setTextColor(context.getColor(R.color.color_199EA8));
      tvRegistration.setBackgroundResource(R.drawable.shape_filter_selected);
      tvCampaign.setTextColor(context.getColor(R.color.color_222222));
      tvCampaign.setBackgroundResource(R.drawable.shape_white_status);
    }
    // Loads the first page with the starting filters: empty keyword, no category, and the status
    // from the arguments.
    getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
  }

  @Override
  public void setListener() {
    rlClassify.setOnClickListener(this);
    tvRegistration.setOnClickListener(this);
    tvCampaign.setOnClickListener(this);
    // 下拉刷新、加载更多
    srlPremiumRoute.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts at page 1, so the result replaces the list instead of being appended to
        // stale rows.
        pageNum = 1;
        getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
      }
    });
    srlPremiumRoute.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is advanced before the request; the two failure handlers step it back if
        // this load fails.
        pageNum++;
        getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
      }
    });

    // 列表子项点击
    campaignAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (NoDoubleClickUtils.isFastDoubleClick()) return;
        Intent intent = new Intent(context, CampaignDetailsActivity.class);
        // Position i indexes the adapter's current data directly, so it matches the row that was
        // tapped.
        intent.putExtra("id", campaignAdapter.getData().get(i).getId());
        intent.putExtra("type", 4);
        startActivity(intent);
      }
    });
    // 列表子项子控件点击
    campaignAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (NoDoubleClickUtils.isFastDoubleClick()) return;
        if (view.getId() == R.id.ll_sign_up) {// 我要报名
          // An empty stored token sends the user to login instead of the registration screen.
          String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
          if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
          } else {
            Intent intent = new Intent(context, TravelRegistrationActivity.class);
            // The whole entity is passed as an extra, so the cast only succeeds if CampaignEntity
            // is Serializable.
            intent.putExtra("campaignData", (Serializable) campaignAdapter.getData().get(i));
            startActivity(intent);
          }
        }
      }
    });
  }

  @Override
  public PremiumRoutePresent newP() {
    return new PremiumRoutePresent(context);
  }

  // 行程列表请求成功
  public void travelListSuccess(List<CampaignEntity> campaignList) {
    srlPremiumRoute.finishRefresh();
    srlPremiumRoute.finishLoadMore();
    // Page 1 (first load, refresh or any filter change) replaces the rows; later pages add to
    // them.
    if (pageNum == 1) {
      campaignAdapter.setNewData(campaignList);
    } else {
      campaignAdapter.addData(campaignList);
    }
    // A short page means no more data: with pageSize 10, a page of 7 items turns load-more off,
    // while a full page of 10 keeps it on.
    srlPremiumRoute.setEnableLoadMore(campaignList.size() < pageSize ? false : true);
  }

  // 行程分类数据请求成功
  public void getTypeIdSuccess(final List<CampaignTypeBean.Data> campaignTypeList) {
    // Entry 0 is the "all categories" choice, so each type name sits one index above its place in
    // campaignTypeList.
    final List<String> nameList = new ArrayList<>();
    nameList.add("全部分类");
    for (CampaignTypeBean.Data data : campaignTypeList) {
      nameList.add(data.getName());
    }
    SinglePickerDialog dialog = new SinglePickerDialog(context, nameList, mPosition);
    dialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
      @Override
      public void onName(int position) {
        mPosition = position;
        // Example: types [A, B] give names ["全部分类", A, B]; picking position 2 uses
        // campaignTypeList.get(1), i.e. B's code, and position 0 clears the filter.
        lineType = position == 0 ? "" : campaignTypeList.get(position - 1).getCode();
        tvClassify.setText(nameList.get(position));
        pageNum = 1;
        getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
      }
    });
    dialog.show();
  }

  // 行程列表请求失败
  public void premiumRouteFail(String msg) {
    // The page is rolled back only when a load-more failed past page 1: if loading page 3 fails,
    // pageNum returns to 2, so the next load-more asks for page 3 again.
    if (pageNum > 1 && srlPremiumRoute.isLoading()) pageNum--;
    srlPremiumRoute.finishRefresh();
    srlPremiumRoute.finishLoadMore();
    ToastUtils.showShort(context, msg);
  }

  // 网络请求失败
  public void showNetworkError() {
    // Same rollback as premiumRouteFail, so a network failure during load-more does not skip a
    // page.
    if (pageNum > 1 && srlPremiumRoute.isLoading()) pageNum--;
    srlPremiumRoute.finishRefresh();
    srlPremiumRoute.finishLoadMore();
    ToastUtils.showShort(context, "网络请求失败，请稍后再试");
  }

  // 搜索
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void searchEvent(SearchEvent searchEvent) {
    // The new keyword replaces the old one, and an empty string clears it; the category and status
    // filters are kept.
    searchKeyword = searchEvent.getContent();
    pageNum = 1;
    getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
  }

  @Override
  public void onClick(View v) {
    // checkDoubleClick returns false for a repeat tap on the same view, and that tap is ignored.
    if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
      return;// 单机避免双次点击
    }
    switch (v.getId()) {
      case R.id.rl_classify:
        // The category list arrives asynchronously in getTypeIdSuccess, which opens the picker.
        getP().getTypeId("XLFL");
        break;
      case R.id.tv_registration:
        // Toggles the filter: "" or "3,4" becomes "2", and "2" becomes "". The campaign button is
        // always reset, so at most one of the two filters is highlighted.
        status = status.equals("2") ? "" : "2";
        tvRegistration.setTextColor(status.equals("2") ? context.getColor(R.color.color_199EA8) : context.getColor(R.color.color_222222));
        tvRegistration.setBackgroundResource(!status.equals("2") ? R.drawable.shape_white_status : R.drawable.shape_filter_selected);
        tvCampaign.setTextColor(context.getColor(R.color.color_222222));
        tvCampaign.setBackgroundResource(R.drawable.shape_white_status);
        pageNum = 1;
        getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
        break;
      case R.id.tv_campaign:
        // Mirror of the registration toggle: "3,4" becomes "", and any other value becomes "3,4",
        // clearing the registration highlight.
        status = status.equals("3,4") ? "" : "3,4";
        tvCampaign.setTextColor(status.equals("3,4") ? context.getColor(R.color.color_199EA8) : context.getColor(R.color.color_222222));
        tvCampaign.setBackgroundResource(!status.equals("3,4") ? R.drawable.shape_white_status : R.drawable.shape_filter_selected);
        tvRegistration.setTextColor(context.getColor(R.color.color_222222));
        tvRegistration.setBackgroundResource(R.drawable.shape_white_status);
        pageNum = 1;
        getP().travelList(pageNum, pageSize, searchKeyword, lineType, status);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in bindUI, so the fragment stops receiving SearchEvent once it
    // is destroyed.
    EventBus.getDefault().unregister(this);
  }
}
