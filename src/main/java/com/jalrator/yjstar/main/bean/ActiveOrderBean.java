package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of an order being saved: the new order's masterId and orderNo.
 */
public class ActiveOrderBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String masterId;
        private String orderNo;

        public String getMasterId() {
            return masterId;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
