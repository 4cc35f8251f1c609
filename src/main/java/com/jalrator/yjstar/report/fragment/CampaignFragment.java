/*
 * Lists campaigns page by page, with filters for category, nearby district and two status toggles,
 * and opens detail or registration screens from the list. Every query goes through
 * getP().activeList with the current pageNum, pageSize, searchKeyword, activityType, status and
 * district fields. The presenter answers through activeListSuccess, getTypeIdSuccess,
 * getCampaignFail or showNetworkError. A filter change, pull-to-refresh or search event resets
 * pageNum to 1 so results replace the list, while load-more raises it so results are appended. The
 * nearby filter turns a network location into a county code by geocoding and matching names
 * against the province, city and county tree loaded from pca_code.json.
 */
package com.jalrator.yjstar.report.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.event.SearchEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.report.activity.CampaignRegistrationActivity;
import com.jalrator.yjstar.report.adapter.CampaignAdapter;
import com.jalrator.yjstar.report.present.CampaignPresent;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CampaignFragment extends BaseFragment<CampaignPresent> implements View.OnClickListener, AddressReceiver {

    /**
     * Request code sent with the fine-location permission request in getLocation.
     */
    private static final int REQUEST_CODE_LOCATION = 109;//获取定位权限

    public static CampaignFragment newInstance(String status) {
        CampaignFragment campaignFragment = new CampaignFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        campaignFragment.setArguments(bundle);
        return campaignFragment;
    }

    private RelativeLayout rlClassify;
    private TextView tvClassify;
    private TextView tvNear;
    private TextView tvRegistration;
    private TextView tvCampaign;
    private SmartRefreshLayout srlCampaign;
    private RecyclerView rvCampaign;
    private CampaignAdapter campaignAdapter;
    /**
     * The page number the next request asks for; activeListSuccess treats 1 as replace and any
     * higher value as append.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String searchKeyword = "";
    /**
     * Filter values sent with every request; an empty string is the state each filter returns to
     * when it is cleared.
     */
    private String activityType = "";
    private String status = "";
    private String district = "";

    /**
     * Index in the category picker list, where 0 is the all-categories entry.
     */
    private int mPosition;//记录所选分类位置
    private View emptyView;//空数据显示布局

    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Set when onAddressReceived gets the parsed asset tree; the location callback in getLocation
     * uses it to turn place names into a county code.
     */
    private AddressProvider addressProvider;

    @Override
    public void bindUI(View rootView) {
        // Registered here and unregistered in onDestroy, so searchEvent receives SearchEvent posts
        // between these two points.
        EventBus.getDefault().register(this);//注册EventBus

        rlClassify = rootView.findViewById(R.id.rl_classify);
        tvClassify = rootView.findViewById(R.id.tv_classify);
        tvNear = rootView.findViewById(R.id.tv_near);
        tvRegistration = rootView.findViewById(R.id.tv_registration);
        tvCampaign = rootView.findViewById(R.id.tv_campaign);
        srlCampaign = rootView.findViewById(R.id.srl_campaign);
        rvCampaign = rootView.findViewById(R.id.rv_campaign);

        rvCampaign.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        campaignAdapter = new CampaignAdapter(context, 0);
        // BaseQuickAdapter shows this view when its data list is empty, for example after a first
        // page that returns no campaigns.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_campaign, null);
        campaignAdapter.setEmptyView(emptyView);
        rvCampaign.setAdapter(campaignAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        status = getArguments().getString("status");
        // When created with status "2", the registration toggle starts highlighted so the UI
        // matches the status sent in the first request below.
        if (!TextUtils.isEmpty(status) && "2".equals(status)) {
            tvRegistration.setTextColor(context.getColor(R.color.color_199EA8));
            tvRegistration.setBackgroundResource(R.drawable.shape_filter_selected);
            tvCampaign.setTextColor(context.getColor(R.color.color_222222));
            tvCampaign.setBackgroundResource(R.drawable.shape_white_status);
        }

        // First load of page 1, with the status from the arguments and every other filter empty.
        getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);

        // Parses the asset as a province, city and county tree, each level reading "code" and
        // "name" and nesting children under "children"; the result arrives in onAddressReceived.
        new AssetAddressLoader(context, "pca_code.json")
                .loadJson(this, new AddressJsonParser.Builder()
                        .provinceCodeField("code")
                        .provinceNameField("name")
                        .provinceChildField("children")
                        .cityCodeField("code")
                        .cityNameField("name")
                        .cityChildField("children")
                        .countyCodeField("code")
                        .countyNameField("name")
                        .build());
    }

    @Override
    public void setListener() {
        rlClassify.setOnClickListener(this);
        tvNear.setOnClickListener(this);
        tvRegistration.setOnClickListener(this);
        tvCampaign.setOnClickListener(this);

        srlCampaign.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1 so the response replaces the current
                // items.
                pageNum = 1;
                getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
            }
        });

        srlCampaign.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced before the request and is reduced again if the
                // request fails.
                pageNum++;
                getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
            }
        });

        campaignAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The fast-double-click guard keeps a quick second tap from opening the details
                // screen twice.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, CampaignDetailsActivity.class);
                // The details screen receives the campaign id and a fixed type of 0.
                intent.putExtra("id", campaignAdapter.getData().get(position).getId());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        campaignAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (view.getId() == R.id.ll_sign_up) {
                    // With no saved token, or an empty one, the user is sent to login instead of
                    // registration; after logging in, the sign-up button has to be tapped again.
                    String token = (String) SharedPreferencesUtils.getValue(context, "token", "");
                    if (TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(context, CampaignRegistrationActivity.class);
                    // The whole list item is passed as a Serializable extra, so the cast needs
                    // CampaignEntity to implement Serializable.
                    intent.putExtra("campaignData", (Serializable) campaignAdapter.getData().get(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign;
    }

    @Override
    public CampaignPresent newP() {
        return new CampaignPresent(context);
    }

    /**
     * Ends both the refresh and the load-more indicator, whichever one started the request, then
     * replaces the list for page 1 or appends for later pages. Load-more stays on only while pages
     * come back full: with pageSize 10, a page of 10 items keeps it on and a page of 7 turns it
     * off.
     */
    public void activeListSuccess(List<CampaignEntity> activeList) {
        srlCampaign.finishRefresh();
        srlCampaign.finishLoadMore();

        if (pageNum == 1) {
            campaignAdapter.setNewData(activeList);
        } else {
            campaignAdapter.addData(activeList);
        }
        srlCampaign.setEnableLoadMore(activeList.size() >= pageSize);
    }

    /**
     * Puts the all-categories label at index 0 and the fetched names after it, so picker position
     * p maps to dataList index p - 1.
     */
    public void getTypeIdSuccess(List<CampaignTypeBean.Data> dataList) {
        List<String> campaignClassifyList = new ArrayList<>();
        campaignClassifyList.add("全部分类");
        for (CampaignTypeBean.Data data : dataList) {
            campaignClassifyList.add(data.getName());
        }

        // mPosition preselects the last chosen entry, so the picker reopens on the current
        // category.
        SinglePickerDialog singlePickerDialog = new SinglePickerDialog(context, campaignClassifyList, mPosition);
        singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
            @Override
            public void onName(int position) {
                mPosition = position;
                // Example: choosing position 2 sets activityType to dataList.get(1).getCode(),
                // while choosing 0 clears the category filter.
                activityType = position == 0 ? "" : dataList.get(position - 1).getCode();
                tvClassify.setText(campaignClassifyList.get(position));
                pageNum = 1;
                getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
            }
        });
        singlePickerDialog.show();
    }

    public void getCampaignFail(String msg) {
        // Only a failed load-more steps back, that is, one in the Loading state past page 1. A
        // failed request for page 3 leaves pageNum at 2, so the next load-more asks for page 3
        // again.
        if (srlCampaign.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlCampaign.finishRefresh();
        srlCampaign.finishLoadMore();
        ToastUtils.showShort(context, msg);
    }

    public void showNetworkError() {
        // Same page rollback and indicator reset as getCampaignFail, but with a fixed
        // network-error message.
        if (srlCampaign.getState() == RefreshState.Loading && pageNum > 1) {
            pageNum--;
        }
        srlCampaign.finishRefresh();
        srlCampaign.finishLoadMore();
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    /**
     * Delivered on the main thread. A new keyword restarts from page 1 and keeps the category,
     * status and district filters as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchEvent(SearchEvent searchEvent) {
        searchKeyword = searchEvent.getContent();

        pageNum = 1;
        getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_classify:
                // Only requests the category types; the picker opens later, when the presenter
                // calls getTypeIdSuccess.
                getP().getTypeId("HDLX");
                break;
            case R.id.tv_near:
                // Nearby works as a toggle: with no district it starts a location lookup, which
                // sets district only if a matching county is found; with a district already set,
                // it clears the filter and reloads.
                if (TextUtils.isEmpty(district)) {
                    getLocation();
                } else {
                    district = "";
                    tvNear.setTextColor(context.getColor(R.color.color_222222));
                    tvNear.setBackgroundResource(R.drawable.shape_white_status);
                    pageNum = 1;
                    getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
                }
                break;
            case R.id.tv_registration:
                // Registration and campaign share the status field, so turning one on replaces the
                // other's value and resets the other's style, and tapping the active one again
                // empties status. Example: from "3,4", a tap here gives "2"; tapping again gives
                // "".
                status = status.equals("2") ? "" : "2";
                tvRegistration.setTextColor(status.equals("2") ? context.getColor(R.color.color_199EA8) : context.getColor(R.color.color_222222));
                tvRegistration.setBackgroundResource(status.equals("2") ? R.drawable.shape_filter_selected : R.drawable.shape_white_status);
                tvCampaign.setTextColor(context.getColor(R.color.color_222222));
                tvCampaign.setBackgroundResource(R.drawable.shape_white_status);
                pageNum = 1;
                getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
                break;
            case R.id.tv_campaign:
                // Mirrors the registration toggle with the value "3,4": from "2" it switches to
                // "3,4", and from "3,4" back to empty.
                status = status.equals("3,4") ? "" : "3,4";
                tvCampaign.setTextColor(status.equals("3,4") ? context.getColor(R.color.color_199EA8) : context.getColor(R.color.color_222222));
                tvCampaign.setBackgroundResource(status.equals("3,4") ? R.drawable.shape_filter_selected : R.drawable.shape_white_status);
                tvRegistration.setTextColor(context.getColor(R.color.color_222222));
                tvRegistration.setBackgroundResource(R.drawable.shape_white_status);
                pageNum = 1;
                getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
                break;
        }
    }

    /**
     * 获取当前定位
     */
    private void getLocation() {
        // With permission granted, it listens to the network provider, handles the first location
        // that arrives and then removes the listener. Without permission, it explains the need in
        // a dialog and requests the permission on confirm, and no lookup happens on this tap.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 获取定位
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationListener =
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(@NonNull Location location) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                            try {
                                // Asks for at most one address. getFromLocation can throw
                                // IOException, which is caught here, so the removeUpdates call
                                // after the try still runs.
                                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                if (addresses != null && !addresses.isEmpty()) {
                                    Address address = addresses.get(0);

                                    // Admin area picks the province index and locality picks the
                                    // city index; the sub-locality name must then equal a county
                                    // name exactly. If nothing matches, district and the list stay
                                    // as they were.
                                    int indexProvince = addressProvider.findFirstIndex(address.getAdminArea());
                                    int indexCity = addressProvider.findSecondIndex(indexProvince, address.getLocality());
                                    List<CountyEntity> county = addressProvider.linkageThirdData(indexProvince, indexCity);
                                    for (CountyEntity countyEntity : county) {
                                        if (countyEntity.getName().equals(address.getSubLocality())) {
                                            district = countyEntity.getCode();

                                            tvNear.setTextColor(context.getColor(R.color.color_199EA8));
                                            tvNear.setBackgroundResource(R.drawable.shape_filter_selected);
                                            pageNum = 1;
                                            getP().activeList(pageNum, pageSize, searchKeyword, activityType, status, district);
                                            // Stops at the first county whose name matches, after
                                            // starting a single page-1 reload.
                                            break;
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            //移除地址监听
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {

                            // Runs if the network provider is disabled while the listener is
                            // registered; the listener stays registered in that case.
                            ToastUtils.showShort(context, "无法获取当前位置");
                        }
                    };
            // A minimum time of 0 and distance of 0 ask for updates as often as the provider gives
            // them; the listener removes itself after handling the first one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, "获取当前位置需要申请定位权限");
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // 进行权限请求
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onAddressReceived(List<ProvinceEntity> data) {
        // Keeps the parsed tree so the location callback can look up province, city and county
        // indexes.
        addressProvider = new AddressProvider(data, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
        // Removes a listener still waiting from getLocation, for example when no location arrived
        // before the fragment was destroyed; both fields stay null if no lookup was ever started
        // with permission.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
