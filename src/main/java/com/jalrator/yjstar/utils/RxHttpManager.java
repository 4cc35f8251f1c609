package com.jalrator.yjstar.utils;

import android.content.Context;

import rxhttp.RxHttpPlugins;

/**
 * Login headers for RxHttp. Called at start (when tokens are saved), after login, and with empty
 * tokens on logout, so it may run any number of times.
 */
public class RxHttpManager {

    /**
     * Sent by hand as "Authorization" on the requests that disable the shared assembly.
     */
    public static String mAccessToken = "";

    /**
     * Every request whose assembly is enabled then carries "token" and "Authorization" headers.
     */
    public static void init(Context context, String token, String accessToken) {
        mAccessToken = accessToken;
        RxHttpPlugins.setOnParamAssembly(param -> param
                .addHeader("token", token)
                .addHeader("Authorization", accessToken));
    }
}
