package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of a verification code request; the payload is under result, not data.
 */
public class SendCodeBean extends BaseResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String hash;
        private String temp;

        public String getHash() {
            return hash;
        }

        public String getTemp() {
            return temp;
        }
    }
}
