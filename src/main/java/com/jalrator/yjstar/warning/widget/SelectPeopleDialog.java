/*
 * Shows a bottom dialog that lists saved travellers fetched from the server, lets the user tick
 * them, and passes the ticked entries to a SelectPeopleListener on confirm. initView builds the
 * list and its empty view, and initEventAndData then loads the data and wires the clicks, so the
 * adapter and views must exist before any handler runs. Selection state lives in each
 * PersonEntity's select flag inside the adapter data. tvNum shows the ticked count and also gates
 * the confirm button. Adding or editing a person opens AddPeopleDialog, whose callback reloads the
 * whole list.
 */
package com.jalrator.yjstar.warning.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseBottomDialog;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.mine.bean.CommonInfoBean;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.warning.adapter.PeopleAdapter;

import java.util.ArrayList;
import java.util.List;

import rxhttp.RxHttp;

public class SelectPeopleDialog extends BaseBottomDialog {

    private AppCompatActivity mActivity;
    private SelectPeopleListener selectPeopleListener;
    private PeopleAdapter peopleAdapter;
    private View emptyView;

    /**
     * Comma-separated ids to pre-tick when the list loads; each piece is trimmed and compared as a
     * string with each person's id.
     */
    private String mIds;

    private ImageView ivClose;
    private TextView tvNum;
    private RelativeLayout rlAddPeople;
    private RelativeLayout rlAdd;
    private TextView tvConfirm;
    private RecyclerView rvPeople;

    public SelectPeopleDialog(AppCompatActivity activity, String ids) {
        super(activity);
        this.mActivity = activity;
        this.mIds = ids;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_people;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvNum = findViewById(R.id.tv_num);
        rlAddPeople = findViewById(R.id.rl_add_people);
        rlAdd = findViewById(R.id.rl_add);
        tvConfirm = findViewById(R.id.tv_confirm);
        rvPeople = findViewById(R.id.rv_people);

        peopleAdapter = new PeopleAdapter(mActivity, 1);
        rvPeople.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter shows this view whenever its data list is empty; its text is set to a
        // no-travellers message.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_campaign, null);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂无出行人");
        peopleAdapter.setEmptyView(emptyView);
        rvPeople.setAdapter(peopleAdapter);
    }

    @Override
    protected void initEventAndData() {
        // Every load in this dialog, first and after each add or edit, sends type 2.
        travelersList(2);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        peopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The flag in the data is flipped first, then only the visible row's checkbox
                // image is repainted rather than notifying the adapter; a null holder means the
                // row is not on screen, so only the flag changes.
                boolean isSelect = peopleAdapter.getData().get(i).isSelect();
                peopleAdapter.getData().get(i).setSelect(!isSelect);
                RecyclerView.ViewHolder viewHolder = rvPeople.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    ImageView ivCheckBox = viewHolder.itemView.findViewById(R.id.iv_people);
                    ivCheckBox.setImageResource(!isSelect ? R.mipmap.icon_pay_selected : R.mipmap.icon_people_not_selected);
                }

                // Recounts every entry rather than adding or subtracting one, so tvNum always
                // matches the flags; for example, ticking a third row after two gives 3.
                int count = 0;
                for (PersonEntity bean : peopleAdapter.getData()) {
                    if (bean.isSelect()) {
                        count++;
                    }
                }
                tvNum.setText(count +"");
            }
        });

        peopleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The fast double-click guard stops one tap from opening two dialogs; the dialog
                // receives this row's entity.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                AddPeopleDialog addPeopleDialog = new AddPeopleDialog(mActivity, peopleAdapter.getData().get(i));
                addPeopleDialog.setAddPeopleListener(new AddPeopleDialog.AddPeopleListener() {
                    @Override
                    public void addPeople() {
                        travelersList(2);
                    }
                });
                addPeopleDialog.show();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count text is the gate: "0" means nothing is ticked, so a toast asks for a
                // selection. The dialog closes before the listener runs, and with no listener set,
                // confirm only closes it.
                if ("0".equals(tvNum.getText().toString())) {
                    ToastUtils.showShort(mActivity, "请选择出行人");
                    return;
                }
                dismiss();
                if (selectPeopleListener != null) {
                    // Collects the ticked entries in adapter order.
                    List<PersonEntity> peopleEntities = new ArrayList<>();
                    for (PersonEntity bean : peopleAdapter.getData()) {
                        if (bean.isSelect()) {
                            peopleEntities.add(bean);
                        }
                    }
                    selectPeopleListener.selectPeople(peopleEntities);
                }
            }
        });

        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // A null entity opens an empty AddPeopleDialog. rlAdd is shown beside a non-empty
                // list and rlAddPeople in place of an empty one, and both reload the list through
                // the callback.
                AddPeopleDialog addPeopleDialog = new AddPeopleDialog(mActivity, null);
                addPeopleDialog.setAddPeopleListener(new AddPeopleDialog.AddPeopleListener() {
                    @Override
                    public void addPeople() {
                        travelersList(2);
                    }
                });
                addPeopleDialog.show();
            }
        });

        rlAddPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                AddPeopleDialog addPeopleDialog = new AddPeopleDialog(mActivity, null);
                addPeopleDialog.setAddPeopleListener(new AddPeopleDialog.AddPeopleListener() {
                    @Override
                    public void addPeople() {
                        travelersList(2);
                    }
                });
                addPeopleDialog.show();
            }
        });
    }

    /**
     * Posts the type to the common-info list endpoint; RxLife ties the subscription to the
     * activity's lifecycle and delivers results on the main thread, so the callbacks can touch
     * views.
     */
    private void travelersList(int type) {
        RxHttp.postJson(Url.COMMON_INFO_LIST)
                .add("type", type)
                .toObservable(CommonInfoBean.class)
                .as(RxLife.asOnMain(mActivity))
                .subscribe(bean0 -> {
                    // Any code other than 200 shows the server message and leaves the current list
                    // unchanged.
                    if (bean0.getCode() == 200) {
                        if (bean0.getData() != null && bean0.getData().size() > 0) {
                            rlAdd.setVisibility(View.VISIBLE);
                            tvConfirm.setVisibility(View.VISIBLE);
                            rlAddPeople.setVisibility(View.GONE);

                            // Preselect the people whose ids were passed in
                            List<String> idList = new ArrayList<>();
                            // For example, mIds "3, 7" splits into "3" and " 7", trimmed to "3"
                            // and "7", so only entities whose id reads 3 or 7 are pre-ticked.
                            for (String id : mIds.split(",")) {
                                idList.add(id.trim());
                            }
                            int count = 0;
                            for (int i = 0; i< bean0.getData().size(); i++) {
                                if (idList.contains(String.valueOf(bean0.getData().get(i).getId()))) {
                                    bean0.getData().get(i).setSelect(true);
                                    count++;
                                }
                            }
                            // The count covers only matches from mIds; the reloaded entities come
                            // from the response, so toggles made before a reload are not carried
                            // over.
                            tvNum.setText(count + "");
                        } else {
                            rlAdd.setVisibility(View.GONE);
                            tvConfirm.setVisibility(View.GONE);
                            rlAddPeople.setVisibility(View.VISIBLE);
                        }

                        // Runs for empty and non-empty results alike, so an empty result replaces
                        // the old rows and shows the empty view.
                        peopleAdapter.setNewData(bean0.getData());
                    } else {
                        ToastUtils.showShort(mActivity, bean0.getMsg());
                    }
                }, throwable -> {
                    // Any request or parsing error shows a generic network failure toast and keeps
                    // the current list.
                    ToastUtils.showShort(mActivity, "网络请求失败，请稍后再试");
                });
    }

    public void setSelectPeopleListener(SelectPeopleListener selectPeopleListener) {
        this.selectPeopleListener = selectPeopleListener;
    }

    /**
     * Receives the ticked entries in a new list built on each confirm.
     */
    public interface SelectPeopleListener {
        void selectPeople(List<PersonEntity> peopleEntities);
    }
}
