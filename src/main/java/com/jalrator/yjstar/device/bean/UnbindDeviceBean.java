/*
 * Response whose data is a single string rather than an object.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 解绑设备/修改血糖记录返回
 */

public class UnbindDeviceBean extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
