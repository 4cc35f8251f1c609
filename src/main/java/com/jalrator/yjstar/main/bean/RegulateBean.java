package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response wrapper whose data payload is a plain string.
 */
public class RegulateBean extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
