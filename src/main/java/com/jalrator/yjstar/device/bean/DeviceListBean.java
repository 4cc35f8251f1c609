/*
 * Device list response: data.list holds DeviceEntity items, reached through getData().getList(),
 * and either getter may return null.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 设备列表返回
 */

public class DeviceListBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DeviceEntity> list;

        public List<DeviceEntity> getList() {
            return list;
        }
    }
}
