/*
 * Wraps the response of a pad token request; the token sits one level down, under data.padtoken.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response carrying the pad token.
 */
public class TokenBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String padtoken;

        public String getPadtoken() {
            return padtoken;
        }
    }
}
