/*
 * Response carrying a list of LightEntity. Unlike the other list responses in this package, the
 * list sits in a field named result, so the accessor is getResult.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 灯光信息返回
 */

public class LightListBean extends BaseResponse {
    private List<LightEntity> result;

    public List<LightEntity> getResult() {
        return result;
    }

    public void setResult(List<LightEntity> result) {
        this.result = result;
    }
}
