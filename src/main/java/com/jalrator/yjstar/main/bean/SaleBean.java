package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a page of ProductEntity items.
 */
public class SaleBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ProductEntity> list;

        public List<ProductEntity> getList() {
            return list;
        }
    }
}
