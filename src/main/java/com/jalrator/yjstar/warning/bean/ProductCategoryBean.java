package com.jalrator.yjstar.warning.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * Response holding the product categories, each with its goods.
 */
public class ProductCategoryBean extends BaseResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String cls_name;
        private String cls_img;
        private List<GoodsEntity> productList;

        public String getCls_name() {
            return cls_name;
        }

        public String getCls_img() {
            return cls_img;
        }

        public List<GoodsEntity> getProductList() {
            return productList;
        }
    }
}
