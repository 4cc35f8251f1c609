/*
 * Read-only model of an order list response. getData returns a list of Data, one per order, and
 * each Data puts the order header (number, state, payment, receiver) and one item (name, picture,
 * price, spec, count) into a single flat object. A RegistrationEntity is attached for sign-up
 * details. orderState is the only field with a setter, so it is the one value that can be changed
 * on the client after the response is read.
 */
package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of orders (sign-ups, trips and goods).
 */
public class MyRegistrationBean extends BaseResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable because it goes into an Intent as "orderData".
     */
    public static class Data implements Serializable {

        /**
         * Data implements Serializable without a serialVersionUID, so the JVM computes one from
         * the class shape, and adding or removing fields changes it.
         */
        private String masterId;
        private String orderNo;
        /**
         * orderState and itemType are ints, while prices and counts such as payAmt and saleNum are
         * strings. Callers must parse those strings before doing arithmetic with them.
         */
        private int orderState;
        private int itemType;
        private String itemName;
        private String itemPic;
        private String itemNowPrice;
        private String specName;
        private String saleNum;
        private String payAmt;
        private String totalFreight;
        private String createTime;
        private String receiveMan;
        private String receivePhone;
        private String address;
        private String memo;
        private String eventNotes;
        /**
         * This field is serialized along with Data when Data is put into the Intent. A non-null
         * RegistrationEntity must therefore itself be Serializable, or writing the extra fails at
         * runtime.
         */
        private RegistrationEntity registerInfo;

        public String getMasterId() {
            return masterId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getOrderState() {
            return orderState;
        }

        /**
         * This changes only this object; the order held on the server is not touched.
         */
        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public int getItemType() {
            return itemType;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemPic() {
            return itemPic;
        }

        public String getItemNowPrice() {
            return itemNowPrice;
        }

        public String getSpecName() {
            return specName;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public String getPayAmt() {
            return payAmt;
        }

        public String getTotalFreight() {
            return totalFreight;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getReceiveMan() {
            return receiveMan;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public String getAddress() {
            return address;
        }

        public String getMemo() {
            return memo;
        }

        public String getEventNotes() {
            return eventNotes;
        }

        public RegistrationEntity getRegisterInfo() {
            return registerInfo;
        }
    }
}
