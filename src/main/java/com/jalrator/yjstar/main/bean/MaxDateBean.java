/*
 * Response wrapper that adds one ProductEntity, held in data, to what BaseResponse carries.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class MaxDateBean extends BaseResponse {

    private ProductEntity data;

    public ProductEntity getData() {
        return data;
    }

    public void setData(ProductEntity data) {
        this.data = data;
    }
}
