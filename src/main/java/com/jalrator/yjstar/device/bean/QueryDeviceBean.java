/*
 * Response carrying one DeviceEntity under data; getData returns that same object, or null if
 * unset.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 切换设备后返回
 */

public class QueryDeviceBean extends BaseResponse {
    private DeviceEntity data;

    public DeviceEntity getData() {
        return data;
    }

    public void setData(DeviceEntity data) {
        this.data = data;
    }
}
