/*
 * Response holding a list of DeviceEntity under data; getData returns the stored list itself, or
 * null if it was never set.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 *  设备列表返回
 */

public class HealthListBean extends BaseResponse {
    private List<DeviceEntity> data;

    public List<DeviceEntity> getData() {
        return data;
    }

    public void setData(List<DeviceEntity> data) {
        this.data = data;
    }
}
