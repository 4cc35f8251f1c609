/*
 * Binds each ServiceEntity to one item_record_list row, with the integer type given at
 * construction deciding which optional rows appear, where the name, date label and date come from,
 * and which extra fields get filled. convert first sets the visibility of every optional row, then
 * the texts common to all types, then runs one branch per known type. Because the type never
 * changes for an adapter, each bind writes the same set of views, so a recycled row never shows
 * values left over from an earlier item.
 */
package com.jalrator.yjstar.main.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.MatchesUtils;

public class RecordListAdapter extends BaseQuickAdapter<ServiceEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * Chosen once by the caller; only 5, 6, 7, 8, 9, 11 and 13 have a branch below. Any other
     * value shows the phone row alone among the optional rows and leaves the name, date label and
     * date as the layout defines them.
     */
    private int mType;

    public RecordListAdapter(Context context, int type) {
        super(R.layout.item_record_list);
        this.mContext = context;
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceEntity item) {
        // setGone shows a row when its condition is true and removes it from layout otherwise; for
        // example type 7 shows the pay-method, amount and phone rows, while type 13 swaps the
        // phone row for solution number, customer and shopfront rows.
        helper.setGone(R.id.ll_channel, mType == 5);
        helper.setGone(R.id.ll_experience_project, mType == 6 || mType == 8);
        helper.setGone(R.id.ll_communicate_type, mType == 9);
        helper.setGone(R.id.ll_pay_method, mType == 7);
        helper.setGone(R.id.ll_amount_actually, mType == 7);
        helper.setGone(R.id.ll_charge_person, mType == 11);
        helper.setGone(R.id.ll_solution_no, mType == 13);
        helper.setGone(R.id.ll_customer_name, mType == 13);
        helper.setGone(R.id.ll_shopfront_name, mType == 13);
        helper.setGone(R.id.ll_phone, mType != 13);
        helper.setText(R.id.tv_phone, item.getPhone());
        helper.setText(R.id.tv_channel, item.getChannel_name());
        helper.setText(R.id.tv_communicate_type, item.getType_name());
        helper.setText(R.id.tv_experience_project, item.getProduct_name());
        // Label for the project row, which only types 6 and 8 show: type 6 gets the first label,
        // type 8 the second.
        helper.setText(R.id.tv_project, mType == 6 ? "体验项目" : "服务项目");
        helper.setText(R.id.tv_amount_actually, item.getTotal_amount_actually());
        if (mType == 5) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_day, "创建日期");
            helper.setText(R.id.tv_date, item.getJoin_time());
            // The VIP icon appears only when is_vip equals exactly 1.
            helper.setGone(R.id.iv_vip, item.getIs_vip() == 1);
        } else if (mType == 6) {
            helper.setText(R.id.tv_name, item.getCustomer_name());
            helper.setText(R.id.tv_day, "服务日期");
            helper.setText(R.id.tv_date, item.getService_date());
        } else if (mType == 7) {
            helper.setText(R.id.tv_name, item.getCustomer_name());
            helper.setText(R.id.tv_day, "销售日期");
            helper.setText(R.id.tv_date, item.getSale_date());
            // Pay-method text picks the first label only when is_vip_sale equals 1, any other
            // value picks the second.
            helper.setText(R.id.tv_pay_method, item.getIs_vip_sale() == 1? "储值卡" : "现付");
        } else if (mType == 8) {
            helper.setText(R.id.tv_name, item.getCustomer_name());
            helper.setText(R.id.tv_day, "服务日期");
            helper.setText(R.id.tv_date, item.getService_date());
        } else if (mType == 9) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_day, "沟通日期");
            helper.setText(R.id.tv_date, item.getChat_time());
        } else if (mType == 11) {
            helper.setText(R.id.tv_name, item.getWarehouse_name());
            helper.setText(R.id.tv_day, "创建日期");
            // create_time goes through DateTimeUtils.timeStrToDateStr here and in type 13, while
            // the other types show their date strings unchanged.
            helper.setText(R.id.tv_date, DateTimeUtils.timeStrToDateStr(item.getCreate_time()));
            helper.setText(R.id.tv_charge_person, item.getCharge_person_name());
        } else if (mType == 13) {
            helper.setText(R.id.tv_name, item.getType_name());
            helper.setText(R.id.tv_day, "创建日期");
            helper.setText(R.id.tv_date, DateTimeUtils.timeStrToDateStr(item.getCreate_time()));
            helper.setText(R.id.tv_solution_no, item.getName());
            // The full customer name shows only when isAllowed is true; otherwise it passes
            // through MatchesUtils.hideName before display.
            helper.setText(R.id.tv_customer_name, item.isAllowed()? item.getCustomer_name() : MatchesUtils.hideName(item.getCustomer_name()));
            helper.setText(R.id.tv_shopfront_name, item.getShopfront_name());
        }
    }
}
