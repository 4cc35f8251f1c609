/*
 * Read-only model of a single order's detail response. getData gives a Data that splits the order
 * in two. The OrderMaster holds the header fields shared by the whole order, such as payment,
 * cancel time and receiver. The list of DetailList entries holds one line per item, each with its
 * own price, count, courier and optional registration info. MyRegistrationBean.Data puts one item
 * into the order object, while this shape allows several lines per order.
 */
package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;
import com.jalrator.yjstar.main.bean.RegistrationEntity;
import java.util.List;

/**
 * Response of one order: its master record and its detail lines.
 */
public class OrderDetailBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private OrderMaster orderMaster;
        /**
         * No initialiser is given, so this list is null rather than empty when it is never filled;
         * check for null before iterating.
         */
        private List<DetailList> detailList;

        public OrderMaster getOrderMaster() {
            return orderMaster;
        }

        public List<DetailList> getDetailList() {
            return detailList;
        }

        public static class OrderMaster {

            private String orderNo;
            private int orderState;
            private String createTime;
            private String payWay;
            private String payAmt;
            private String payTime;
            private String cancelTime;
            private String receiveMan;
            private String receivePhone;
            private String address;
            private String totalFreight;
            /**
             * totalNum appears both here and on each detail line. Nothing here computes the master
             * value from the lines, so the two agree only if the response makes them agree.
             */
            private String totalNum;
            private String memo;

            public String getOrderNo() {
                return orderNo;
            }

            public int getOrderState() {
                return orderState;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPayWay() {
                return payWay;
            }

            public String getPayAmt() {
                return payAmt;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getCancelTime() {
                return cancelTime;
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

            public String getTotalFreight() {
                return totalFreight;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public String getMemo() {
                return memo;
            }
        }

        public static class DetailList {

            private String itemName;
            private String itemPic;
            private String itemNowPrice;
            private String specName;
            private String totalNum;
            /**
             * Courier fields are held on each line rather than on the master, so every item line
             * carries its own shipping information.
             */
            private String courierName;
            private String courierNumber;
            /**
             * itemType is the only int on a line. Price and count are strings that callers must
             * parse before doing arithmetic.
             */
            private int itemType;
            private RegistrationEntity registerInfo;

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

            public String getTotalNum() {
                return totalNum;
            }

            public String getCourierName() {
                return courierName;
            }

            public String getCourierNumber() {
                return courierNumber;
            }

            public int getItemType() {
                return itemType;
            }

            public RegistrationEntity getRegisterInfo() {
                return registerInfo;
            }
        }
    }
}
