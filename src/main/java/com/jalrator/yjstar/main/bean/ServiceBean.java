package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of ProductEntity items.
 */
public class ServiceBean extends BaseResponse {

    private List<ProductEntity> data;

    public List<ProductEntity> getData() {
        return data;
    }
}
