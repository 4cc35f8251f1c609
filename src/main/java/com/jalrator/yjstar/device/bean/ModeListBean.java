/*
 * Response carrying a list of LightModeEntity under data; getData returns the stored list itself,
 * so changes made to it alter this response.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 情景模式列表返回
 */

public class ModeListBean extends BaseResponse {
    private List<LightModeEntity> data;

    public List<LightModeEntity> getData() {
        return data;
    }

    public void setData(List<LightModeEntity> data) {
        this.data = data;
    }
}
