/*
 * Read-only model of the membership response. getData gives a Data that holds the level and the
 * stored-card balance, both as strings, with no setters.
 */
package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of a customer's membership level and stored-card balance.
 */
public class MemberInfoBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String membership_level;
        private String membership_amount;

        public String getMembership_level() {
            return membership_level;
        }

        public String getMembership_amount() {
            return membership_amount;
        }
    }
}
