/*
 * Shows the warning or message list for one device picked from the user's device list, with a
 * header showing the device's name, id and type icon. initData reads devId and devType from the
 * fragment arguments and asks for the device list; getDeviceListSuccess either selects the device
 * matching devId and loads its first page, or opens a picker to switch devices. Devices of type 33
 * load through getDeviceMessageList with a one-element id list, and all others through
 * getWarningList. For type 22, unprocessed entries are batch-processed before a switch. pageNum,
 * devType, devId and mPosition are shared across all callbacks.
 */
package com.jalrator.yjstar.warning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseFragment;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.main.event.BottomEvent;
import com.jalrator.yjstar.main.event.EditEvent;
import com.jalrator.yjstar.main.event.RemoveEvent;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.adapter.WarningListAdapter;
import com.jalrator.yjstar.warning.bean.WarningListEntity;
import com.jalrator.yjstar.warning.present.WarningListPresent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WarningFragment extends BaseFragment<WarningListPresent> implements View.OnClickListener {

    private View viewStatusBarBg;
    private TextView tvName, tvNumber;
    private ImageView ivType;
    private LinearLayout llSwitch;
    private SmartRefreshLayout srlWarningList;
    private RecyclerView rvWarningList;
    private WarningListAdapter warningListAdapter;
    private View emptyView;

    /**
     * Type of the selected device. 33 selects the message list and the device code as id; 11 only
     * changes the icon; 22 turns on batch processing.
     */
    private int devType;
    private int pageNum = 1;
    private int pageSize = 10;
    private String devId = "";
    /**
     * Index of the selected device in the most recent device list; it is also the picker's
     * starting row.
     */
    private int mPosition = 0;

    @Override
    public void bindUI(View rootView) {
        EventBus.getDefault().register(this);
        //初始化控件
        viewStatusBarBg = rootView.findViewById(R.id.view_status_bar_bg);
        // ImmersionBar sizes this placeholder view to the status bar height so the header sits
        // below the status bar.
        ImmersionBar.setStatusBarView(context, viewStatusBarBg);
        tvName = rootView.findViewById(R.id.tv_name);
        tvNumber = rootView.findViewById(R.id.tv_number);
        ivType = rootView.findViewById(R.id.iv_type);
        llSwitch = rootView.findViewById(R.id.ll_switch);
        srlWarningList = rootView.findViewById(R.id.srl_warning_list);
        rvWarningList = rootView.findViewById(R.id.rv_warning_list);
        rvWarningList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        warningListAdapter = new WarningListAdapter(context);
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_warning_list, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无预警消息");
        warningListAdapter.setEmptyView(emptyView);
        rvWarningList.setAdapter(warningListAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise.
        devId = getArguments().getString("devId");
        devType = getArguments().getInt("devType");
        // The header and list are filled only after the device list arrives in
        // getDeviceListSuccess.
        getP().getDeviceList(1);
    }

    @Override
    public void setListener() {
        llSwitch.setOnClickListener(this);
        srlWarningList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                // Type 33 devices are queried by a list holding just devId; every other type is
                // queried by devId directly.
                if (devType == 33) {
                    List<String> list = new ArrayList<>();
                    list.add(devId);
                    getP().getDeviceMessageList(pageNum, pageSize, list);
                } else {
                    getP().getWarningList(pageNum, pageSize, devId);
                }
            }
        });

        srlWarningList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; the failure callbacks step it back only when a
                // load-more was running.
                pageNum++;
                if (devType == 33) {
                    List<String> list = new ArrayList<>();
                    list.add(devId);
                    getP().getDeviceMessageList(pageNum, pageSize, list);
                } else {
                    getP().getWarningList(pageNum, pageSize, devId);
                }
            }
        });

    }

    @Override
    public WarningListPresent newP() {
        return new WarningListPresent(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_warning;
    }

    /**
     * Handles a device list. Type 1 selects the device matching devId and loads its first page;
     * any other type opens a picker over device names. A null or empty list clears the selection
     * instead.
     */
    public void getDeviceListSuccess(List<DeviceEntity> list, int type) {
        if (list != null && list.size() > 0) {
            // Reset so the selected device's first page replaces whatever the list showed.
            pageNum = 1;
            if (type == 1) {
                // a previously selected position may be past the end of a shorter list
                if (mPosition >= list.size()) mPosition = 0;
                // The loop does not stop at a match, so the last matching device wins; with no
                // match, mPosition keeps its clamped earlier value. Example: devId "A" and names
                // [X, A, Y] give mPosition 1.
                for (int i = 0; i < list.size(); i++) {
                    // devType still holds the previous device's type here, and it decides whether
                    // the code or the person's dev id is compared.
                    if (devType == 33) {
                        if (list.get(i).getCode().equals(devId)) mPosition = i;
                    } else {
                        if (list.get(i).getPerson_info().getDev_id().equals(devId)) mPosition = i;
                    }
                }
                // devType is replaced by the chosen device's type, so the id field, the icon and
                // the adapter type below all follow the new device.
                devType = list.get(mPosition).getType();
                if (devType == 33) {
                    ivType.setImageResource(R.mipmap.icon_cp_small);
                    devId = list.get(mPosition).getCode();
                    List<String> messageIds = new ArrayList<>();
                    messageIds.add(devId);
                    getP().getDeviceMessageList(pageNum, pageSize, messageIds);
                } else {
                    // Type 11 gets the online-device icon; every other non-33 type gets the radar
                    // icon.
                    ivType.setImageResource(devType == 11 ? R.mipmap.icon_online_device : R.mipmap.icon_radar);
                    devId = list.get(mPosition).getPerson_info().getDev_id();
                    getP().getWarningList(pageNum, pageSize, devId);
                }
                tvNumber.setText(devId);
                tvName.setText(list.get(mPosition).getName());
            } else {
                List<String> stringList = new ArrayList<>();
                for (DeviceEntity entity : list) {
                    stringList.add(entity.getName());
                }
                SinglePickerDialog singlePickerDialog = new SinglePickerDialog(context, stringList, mPosition);
                singlePickerDialog.setOnNameListener(new SinglePickerDialog.OnNameListener() {
                    @Override
                    public void onName(int position) {
                        // When the current device is type 22, entries whose status is not "2" are
                        // batch-processed before switching, and the picked position and list
                        // travel with that call. With nothing to process, the switch happens at
                        // once.
                        if (devType == 22) {
                            List<String> ids = new ArrayList<>();
                            List<WarningListEntity> dataList = warningListAdapter.getData();
                            for (WarningListEntity entity : dataList) {
                                if (!"2".equals(entity.getStatus())) ids.add(entity.getId());
                            }
                            if (ids.size() > 0) {
                                getP().batchProcess(ids, position, list);
                            } else {
                                batchProcessSuccess(position, list);
                            }
                        } else {
                            batchProcessSuccess(position, list);
                        }
                    }
                });
                singlePickerDialog.show();
            }
        } else {
            // A null or empty list resets every piece of selection state and empties the header
            // and the list.
            pageNum = 1;
            mPosition = 0;
            devType = 0;
            devId = "";
            tvNumber.setText("");
            tvName.setText("");
            warningListAdapter.setNewData(null);
        }
    }

    public void getWarningListSuccess(List<WarningListEntity> list) {
        srlWarningList.finishRefresh();
        srlWarningList.finishLoadMore();
        // The type is set before the data so the rows bind according to the current device.
        warningListAdapter.setType(devType);
        if (pageNum == 1) {
            warningListAdapter.setNewData(list);
        } else {
            warningListAdapter.addData(list);
        }
        srlWarningList.setEnableLoadMore(list.size() >= pageSize);
    }

    public void getWarningListFail(String msg) {
        // Only a failed load-more takes pageNum back, so the same page is asked for again.
        if (pageNum > 1 && srlWarningList.isLoading()) pageNum--;
        srlWarningList.finishRefresh();
        srlWarningList.finishLoadMore();
        ToastUtils.showShort(context, msg);
    }

    /**
     * With a list, switches to the device at position and requests its page using pageNum as it
     * stands, which getDeviceListSuccess set to 1 before opening the picker. With a null list,
     * which is what bottomEvent passes, it reloads page 1 of the current device's warnings so the
     * processed statuses show.
     */
    public void batchProcessSuccess(int position, List<DeviceEntity> list) {
        if (list != null) {
            mPosition = position;
            devType = list.get(mPosition).getType();
            if (devType == 33) {
                ivType.setImageResource(R.mipmap.icon_cp_small);
                devId = list.get(mPosition).getCode();
                List<String> messageIds = new ArrayList<>();
                messageIds.add(devId);
                getP().getDeviceMessageList(pageNum, pageSize, messageIds);
            } else {
                ivType.setImageResource(devType == 11 ? R.mipmap.icon_online_device : R.mipmap.icon_radar);
                devId = list.get(mPosition).getPerson_info().getDev_id();
                getP().getWarningList(pageNum, pageSize, devId);
            }
            tvNumber.setText(devId);
            tvName.setText(list.get(mPosition).getName());
        } else {
            pageNum = 1;
            getP().getWarningList(pageNum, pageSize, devId);
        }
    }

    public void showNetworkError() {
        // Same rule as getWarningListFail: only a failed load-more steps pageNum back.
        if (pageNum > 1 && srlWarningList.isLoading()) pageNum--;
        srlWarningList.finishRefresh();
        srlWarningList.finishLoadMore();
        ToastUtils.showShort(context, "网络请求失败，请稍后再试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editEvent(EditEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bottomEvent(BottomEvent event) {
        // Only type 22 devices are batch-processed. Entries already in status "2" are skipped, and
        // nothing is sent when none remain.
        if (devType == 22) {
            List<String> idStringList = new ArrayList<>();
            List<WarningListEntity> dataList = warningListAdapter.getData();
            for (WarningListEntity entity : dataList) {
                if (!"2".equals(entity.getStatus())) idStringList.add(entity.getId());
            }
            if (idStringList.size() > 0) getP().batchProcess(idStringList, 0, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(RemoveEvent event) {
        // Reloads the device list so the selection falls back to position 0 if the current device
        // is no longer in it.
        getP().getDeviceList(1);
    }

    @Override
    public void onClick(View v) {
        // Returns early when checkDoubleClick rejects a repeated click on the same view id.
        if (!NoDoubleClickUtils.checkDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.ll_switch:
                getP().getDeviceList(0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindUI so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
    }

}
