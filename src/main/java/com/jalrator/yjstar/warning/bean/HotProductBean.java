package com.jalrator.yjstar.warning.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * Response wrapper whose data payload is the list of hot goods.
 */
public class HotProductBean extends BaseResponse {

    private List<GoodsEntity> data;

    public List<GoodsEntity> getData() {
        return data;
    }
}
