package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of a login: the user token and the access token.
 */
public class LoginBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String token;
        private String access_token;

        public String getToken() {
            return token;
        }

        public String getAccess_token() {
            return access_token;
        }
    }
}
