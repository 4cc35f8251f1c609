/*
 * WeChat app-pay response: data holds partnerId, prepayId, nonceStr, timeStamp and sign, all as
 * strings that can only be read. Data is a static nested class, so it can be created without an
 * enclosing ActivePayBean instance.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response carrying the WeChat app-pay parameters of an order.
 */
public class ActivePayBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
