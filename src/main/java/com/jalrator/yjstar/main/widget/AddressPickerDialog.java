/*
 * Shows a bottom sheet of three linked wheels for picking province, city and county, and hands the
 * picked entities to a listener. The address tree is loaded asynchronously from pca_code.json; the
 * dialog receives it through onAddressReceived, which hides the loading state and feeds the
 * wheels. The province, city and district names passed to the constructor only set which rows
 * start selected. On confirm, the current item of each wheel is read and passed to
 * OnAddressPickedListener.
 */
package com.jalrator.yjstar.main.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.utils.DimensUtils;

import java.util.List;

/**
 * 选择地址 dialog
 */
public class AddressPickerDialog extends BaseBottomDialog implements AddressReceiver {

    /**
     * Kept for converting dp to px when the wheel margins are adjusted in initView.
     */
    private Activity mActivity;
    private TextView tvCancel;
    private TextView tvConfirm;
    private LinkageWheelLayout linkageWheelLayout;
    private OnAddressPickedListener onAddressPickedListener;
    /**
     * Initial selection names passed to setDefaultValue; they are not updated while the user
     * scrolls.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;

    public AddressPickerDialog(Activity activity, String province, String city, String district) {
        super(activity);
        mActivity = activity;
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        linkageWheelLayout = findViewById(R.id.linkage_wheel_layout);
        // Only marks the starting selection; the wheels have no data until onAddressReceived
        // supplies it.
        linkageWheelLayout.setDefaultValue(mProvince, mCity, mDistrict);

        // Gives the middle (city) wheel 14dp of space on each side, converted to pixels for the
        // current screen density. The cast assumes the parent layout uses margin-capable
        // LayoutParams.
        WheelView secondWheelView = linkageWheelLayout.getSecondWheelView();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) secondWheelView.getLayoutParams();
        marginLayoutParams.leftMargin = DimensUtils.dpToPxInt(mActivity, 14);
        marginLayoutParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 14);
        secondWheelView.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected void initEventAndData() {
        // Uses linkageWheelLayout, so initView must already have run. The loading state stays
        // visible until onAddressReceived calls hideLoading.
        linkageWheelLayout.showLoading();
        AssetAddressLoader addressLoader = new AssetAddressLoader(mActivity, "pca_code.json");
        // Passing this as the receiver means the parsed list comes back through onAddressReceived.
        // The builder tells the parser which JSON keys hold each level's code, name and child
        // list; counties get no child field because they are the last level.
        addressLoader.loadJson(this, new AddressJsonParser.Builder()
                .provinceCodeField("code")
                .provinceNameField("name")
                .provinceChildField("children")
                .cityCodeField("code")
                .cityNameField("name")
                .cityChildField("children")
                .countyCodeField("code")
                .countyNameField("name")
                .build());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the wheels are read; the wheel views are still
                // held in fields, so their current items can still be read.
                dismiss();
                if (onAddressPickedListener != null) {
                    // Each wheel's current item is assigned straight to the matching entity type;
                    // the three values are whatever rows are selected at the moment of the click.
                    ProvinceEntity provinceItem = linkageWheelLayout.getFirstWheelView().getCurrentItem();
                    CityEntity cityItem = linkageWheelLayout.getSecondWheelView().getCurrentItem();
                    CountyEntity countyItem = linkageWheelLayout.getThirdWheelView().getCurrentItem();

                    onAddressPickedListener.onAddressPicked(provinceItem, cityItem, countyItem);
                }
            }
        });
    }

    @Override
    public void onAddressReceived(List<ProvinceEntity> items) {
        linkageWheelLayout.hideLoading();
        linkageWheelLayout.setData(new AddressProvider(items, 0));
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.onAddressPickedListener = listener;
    }

    public interface OnAddressPickedListener {

        void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_address_picker;
    }


}
