/*
 * Binds each order record (MyRegistrationBean.Data) to an item_mall_order row, filling its
 * picture, name, quantity, spec line, unit price and paid amount. The order state picks a status
 * label, its colour, and whether the pay views are shown. BaseQuickAdapter calls convert for every
 * row it binds, and each call writes to the row's views directly. The spec line is built from a
 * JSON object, and each price is split into integer and decimal text.
 */
package com.jalrator.yjstar.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obrarex.roundimageview.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.mine.bean.MyRegistrationBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderAdapter extends BaseQuickAdapter<MyRegistrationBean.Data, BaseViewHolder> {

    /**
     * Context handed in by the caller; Glide loads and colour lookups in convert use it.
     */
    private Context mContext;

    public MallOrderAdapter(Context context) {
        super(R.layout.item_mall_order);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  MyRegistrationBean.Data item) {
        RoundImageView imageView = helper.getView(R.id.img_mall_order);
        if(!TextUtils.isEmpty(item.getItemPic())){
            // itemPic holds a comma-separated list and only its first entry is loaded, e.g.
            // "a.jpg,b.jpg" loads "a.jpg"; an empty or null value starts no load.
            String imgUrl = item.getItemPic().split(",")[0];
            Glide.with(mContext).load(imgUrl).into(imageView);
        }
        helper.setText(R.id.tv_name, item.getItemName());
        helper.setText(R.id.tv_num, "数量：" + item.getSaleNum());
        try {
            // A null specName is parsed as "{}", which gives an empty spec line. Each key/value
            // pair is appended with a full-width colon and comma in the order obj.keys() returns
            // them, e.g. {"颜色":"红","尺寸":"L"} builds "颜色：红，尺寸：L，" before the final comma is cut. A
            // parse failure is printed and tv_specs is not written.
            JSONObject obj = new JSONObject(item.getSpecName() != null ? item.getSpecName() : "{}");
            Iterator<String> keys = obj.keys();
            StringBuilder builder = new StringBuilder();
            while(keys.hasNext()){
                String key = keys.next();
                String val = obj.getString(key);
                builder.append(key);
                builder.append("：");
                builder.append(val);
                builder.append("，");
            }
            // drop the trailing separator
            helper.setText(R.id.tv_specs, builder.length() > 0 ? builder.substring(0, builder.length() -1) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The price is split at the dot into integer and decimal views, e.g. "12.50" shows "12"
        // and ".50". A value with no dot goes whole into the integer view, e.g. "12" shows "12".
        if(!TextUtils.isEmpty(item.getItemNowPrice()) && item.getItemNowPrice().contains(".")){
            String[] prices = item.getItemNowPrice().split("\\.");
            helper.setText(R.id.tv_price_integer, prices[0]);
            helper.setText(R.id.tv_price_decimal, "."+prices[1]);
        }else{
            helper.setText(R.id.tv_price_integer, item.getItemNowPrice());
            helper.setText(R.id.tv_price_decimal, "");
        }
        // Same split as the unit price, applied to the paid amount, e.g. "99.00" shows "99" and
        // ".00"; a null value or one with no dot goes whole into the integer view.
        if(!TextUtils.isEmpty(item.getPayAmt()) && item.getPayAmt().contains(".")){
            String[] prices = item.getPayAmt().split("\\.");
            helper.setText(R.id.tv_price_integer_pay, prices[0]);
            helper.setText(R.id.tv_price_decimal_pay, "."+prices[1]);
        }else{
            helper.setText(R.id.tv_price_integer_pay, item.getPayAmt());
            helper.setText(R.id.tv_price_decimal_pay, "");
        }

        // setGone with true shows a view and with false removes it. States 0, 2 and 3 remove
        // tv_pay and ll_pay, while states 1, 4, 5 and 6 show them. A state outside 0–6 writes none
        // of the status or pay views.
        if(item.getOrderState() == 0){
            helper.setText(R.id.tv_status, "待付款");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF9900));
            helper.setGone(R.id.tv_pay, false);
            helper.setGone(R.id.ll_pay, false);
        }else if(item.getOrderState() == 1){
            helper.setText(R.id.tv_status, "待发货");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF9900));
            helper.setGone(R.id.tv_pay, true);
            helper.setGone(R.id.ll_pay, true);
        }else if(item.getOrderState() == 2 || item.getOrderState() == 3){
            helper.setText(R.id.tv_status, "已取消");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_B8BCC0));
            helper.setGone(R.id.tv_pay, false);
            helper.setGone(R.id.ll_pay, false);
        }else if(item.getOrderState() == 4){
            helper.setText(R.id.tv_status, "已发货");
            helper.setGone(R.id.tv_pay, true);
            helper.setGone(R.id.ll_pay, true);
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_FF9900));
        }else if(item.getOrderState() == 5 || item.getOrderState() == 6){
            helper.setText(R.id.tv_status, "已收货");
            helper.setTextColor(R.id.tv_status, mContext.getColor(R.color.color_1677FF));
            helper.setGone(R.id.tv_pay, true);
            helper.setGone(R.id.ll_pay, true);
        }
    }
}
