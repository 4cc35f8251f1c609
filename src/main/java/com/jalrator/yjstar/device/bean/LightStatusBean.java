/*
 * Response carrying a single LightModeEntity under data, or null when none was set; the getter
 * returns that same object.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 当前灯光情景模式返回
 */

public class LightStatusBean extends BaseResponse {
    private LightModeEntity data;

    public LightModeEntity getData() {
        return data;
    }

    public void setData(LightModeEntity data) {
        this.data = data;
    }
}
