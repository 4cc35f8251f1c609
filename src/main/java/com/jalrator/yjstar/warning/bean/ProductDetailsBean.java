/*
 * Response wrapper that adds a single GoodsEntity payload, under data, to whatever BaseResponse
 * already carries.
 */
package com.jalrator.yjstar.warning.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class ProductDetailsBean extends BaseResponse {

    private GoodsEntity data;

    public GoodsEntity getData() {
        return data;
    }

    public void setData(GoodsEntity data) {
        this.data = data;
    }

}
