/*
 * Shows a bottom sheet listing the saved common addresses (type 3) and lets the user pick one. On
 * open, the list loads from the server, and the entry whose id equals the given address id is
 * preselected. Tapping a row makes it the only selected entry. The row buttons either delete the
 * entry after confirmation (then broadcast the deletion and reload) or open AddTravelersActivity
 * to edit it. The confirm button's text is the mode flag: "新建" (set when the list is empty) opens
 * AddTravelersActivity to create an address. Otherwise the selected entry goes to the listener.
 */
package com.jalrator.yjstar.warning.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.event.DeleteAddressEvent;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.mine.activity.AddTravelersActivity;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.adapter.CommonAddressAdapter;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import rxhttp.RxHttp;

/**
 * 常用地址
 */
public class CommonAddressDialog extends BaseBottomDialog {
    private ImageView ivClose;
    private TextView tvConfirm;
    private RecyclerView rvCommonAddress;
    private CommonAddressAdapter commonAddressAdapter;
    /**
     * Shown by the adapter whenever its data is empty, including after a reload that returns none.
     */
    private View emptyView;
    private AppCompatActivity mActivity;

    /**
     * The id to preselect after loading. If no entry matches, nothing starts selected.
     */
    private String mAddressId;
    private SelectAddressListener selectAddressListener;

    public CommonAddressDialog(AppCompatActivity activity, String addressId) {
        super(activity);
        mActivity = activity;
        mAddressId = addressId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_address;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvConfirm = findViewById(R.id.tv_confirm);
        rvCommonAddress = findViewById(R.id.rv_common_address);

        commonAddressAdapter = new CommonAddressAdapter(mActivity);
        rvCommonAddress.setLayoutManager(new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false));

        // Inflated with no parent because the adapter attaches it itself. It is set before
        // setAdapter so the empty state is ready for the first load.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无地址");
        commonAddressAdapter.setEmptyView(emptyView);
        rvCommonAddress.setAdapter(commonAddressAdapter);
    }

    @Override
    protected void initEventAndData() {
        // The request is asynchronous, so the listeners below are attached before any data
        // arrives.
        addressList();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commonAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps single selection by marking the tapped row and clearing the rest, then
                // refreshing all rows. For example, tapping row 1 of three gives [false, true,
                // false].
                commonAddressAdapter.getData().get(position).setSelect(true);
                for (int i = 0; i < commonAddressAdapter.getData().size(); i++) {
                    if (i != position) {
                        commonAddressAdapter.getData().get(i).setSelect(false);
                    }
                }
                commonAddressAdapter.notifyDataSetChanged();
            }
        });
        commonAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores rapid repeat taps so that duplicate confirm dialogs or activity launches
                // are not opened.
                if (NoDoubleClickUtils.isFastDoubleClick())
                    return;
                if (view.getId() == R.id.tv_delete) {
                    // 删除
                    ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, "是否确认删除此地址？");
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The entry is looked up by the click position when the user confirms,
                            // not when they click.
                            deleteAddress(commonAddressAdapter.getData().get(position).getId());
                        }
                    });
                    confirmDialog.show();
                } else if (view.getId() == R.id.tv_modify) {
                    // 编辑
                    Intent intent = new Intent(mActivity, AddTravelersActivity.class);
                    // Passes the entry under "personEntity" with type 3, so the target screen
                    // edits an existing address. The sheet closes right after.
                    intent.putExtra("personEntity", (Serializable) commonAddressAdapter.getData().get(position));
                    intent.putExtra("type", 3);
                    mActivity.startActivity(intent);
                    dismiss();
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label was set by addressList. Until a response arrives, it keeps its text
                // from the layout.
                if (!tvConfirm.getText().toString().equals("新建")) {
                    PersonEntity personEntity = null;
                    // Takes the first selected entry. Row taps keep at most one selected.
                    for (PersonEntity entity : commonAddressAdapter.getData()) {
                        if (entity.isSelect()) {
                            personEntity = entity;
                            break;
                        }
                    }
                    // With nothing selected, the sheet stays open, because the return skips
                    // dismiss.
                    if (personEntity == null) {
                        ToastUtils.showShort(mActivity, "请选择地址");
                        return;
                    }
                    if (selectAddressListener != null) {
                        selectAddressListener.selectAddress(personEntity);
                    }
                } else {
                    // 新建
                    Intent intent = new Intent(mActivity, AddTravelersActivity.class);
                    intent.putExtra("type", 3);
                    mActivity.startActivity(intent);
                }
                // Closes after the selection is handed over or after the create screen is started.
                dismiss();
            }
        });
    }

    /**
     * 常用地址列表
     */
    private void addressList() {
        // Fetches the type 3 list, the same type used when opening AddTravelersActivity.
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type", 3)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        if (bean.getData() != null
                                && bean.getData().size() > 0) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                // Only the first entry with a matching id is marked, and the loop
                                // stops there.
                                if (bean.getData().get(i).getId().equals(mAddressId)) {
                                    bean.getData().get(i).setSelect(true);
                                    break;
                                }
                            }
                            tvConfirm.setText("确定");
                        } else {
                            tvConfirm.setText("新建");
                        }
                        // Runs for an empty or null list too, which makes the adapter show the
                        // empty view.
                        commonAddressAdapter.setNewData(bean.getData());
                    } else {
                        ToastUtils.showShort(mActivity, bean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    /**
     * 删除常用地址
     */
    private void deleteAddress(String id) {
        RxHttp.postJson(Url.DELETE_COMMON_INFO)
                .add("id", id)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        ToastUtils.showShort(mActivity, "删除成功");
                        // Other subscribers get the deleted id. The list then reloads, which
                        // resets the selection to the entry matching mAddressId, if it still
                        // exists.
                        EventBus.getDefault().post(new DeleteAddressEvent(id));
                        addressList();
                    } else {
                        ToastUtils.showShort(mActivity, bean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    public void setSelectAddressListener(SelectAddressListener selectAddressListener) {
        this.selectAddressListener = selectAddressListener;
    }

    /**
     * Receives the entry chosen on confirm. It is not called in create mode or when nothing is
     * selected.
     */
    public interface SelectAddressListener {
        void selectAddress(PersonEntity personEntity);
    }
}
