/*
 * Shows a bottom dialog with a linked province and city wheel picker, preselected with the names
 * passed to the constructor. getLayoutId supplies the layout and initView finds the views and sets
 * the default selection. initEventAndData uses those views, so it needs initView to have run
 * first. It shows a loading state and loads the address JSON asset with this dialog as the
 * AddressReceiver. onAddressReceived fills the wheels and hides loading, and Confirm hands the
 * selected province and city to the listener.
 */
package com.jalrator.yjstar.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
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

public class NativePlacePickerDialog extends BaseBottomDialog implements AddressReceiver {

    private TextView tvCancel, tvConfirm;
    private LinkageWheelLayout linkageWheelLayout;
    /**
     * Optional; while it is null, Confirm only dismisses the dialog.
     */
    private OnAddressPickedListener onAddressPickedListener;
    private Activity mActivity;
    /**
     * Used only as the initial wheel selection in initView.
     */
    private String mProvince, mCity;

    public NativePlacePickerDialog(Activity activity, String province, String city) {
        super(activity);
        mActivity = activity;
        mProvince = province;
        mCity = city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_native_place_picker;
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        linkageWheelLayout = findViewById(R.id.linkage_wheel_layout);
        // Defaults are set before any address data exists. Only province and city get values, and
        // the third level is given an empty value.
        linkageWheelLayout.setDefaultValue(mProvince, mCity, "");

        WheelView firstWheel = linkageWheelLayout.getFirstWheelView();
        // The cast needs the wheel's parent to supply MarginLayoutParams; any other params type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstWheel.getLayoutParams();
        layoutParams.rightMargin = DimensUtils.dpToPxInt(mActivity, 14f);
        // Setting the params back makes the changed right margin take effect on the next layout.
        firstWheel.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEventAndData() {
        linkageWheelLayout.showLoading();
        // Maps the asset's JSON keys: provinces and cities each have code, name and a children
        // array, and counties have only code and name.
        AddressJsonParser addressJsonParser = new AddressJsonParser.Builder()
                .provinceCodeField("code")
                .provinceNameField("name")
                .provinceChildField("children")
                .cityCodeField("code")
                .cityNameField("name")
                .cityChildField("children")
                .countyCodeField("code")
                .countyNameField("name")
                .build();

        // The parsed provinces come back through onAddressReceived on this dialog, which is why
        // showLoading runs first.
        new AssetAddressLoader(mActivity, "pca_code.json").loadJson(this, addressJsonParser);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the wheels are read.
                dismiss();
                if (onAddressPickedListener != null) {
                    // The casts rely on the wheels holding the entities supplied by the
                    // AddressProvider set in onAddressReceived.
                    ProvinceEntity province = (ProvinceEntity) linkageWheelLayout.getFirstWheelView().getCurrentItem();
                    CityEntity city = (CityEntity) linkageWheelLayout.getSecondWheelView().getCurrentItem();
                    onAddressPickedListener.onAddressPicked(province, city);
                }
            }
        });

    }
    
    @Override
    public void onAddressReceived(List<ProvinceEntity> data) {
        linkageWheelLayout.hideLoading();
        // Wraps the loaded province list as the wheels' data source.
        AddressProvider provider = new AddressProvider(data, 1);
        linkageWheelLayout.setData(provider);
    }

    /**
     * Reports only the province and city; no county is passed.
     */
    public interface OnAddressPickedListener {
        void onAddressPicked(ProvinceEntity province, CityEntity city);
    }


    public void setOnAddressPickedListener(OnAddressPickedListener onAddressPickedListener) {
        this.onAddressPickedListener = onAddressPickedListener;
    }
}
