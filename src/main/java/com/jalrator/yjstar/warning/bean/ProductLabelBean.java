package com.jalrator.yjstar.warning.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * Response holding the service labels of goods.
 */
public class ProductLabelBean extends BaseResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String id;
        private String label_name;
        private String label_desc;
        private String label_img;

        public String getId() {
            return id;
        }

        public String getLabel_name() {
            return label_name;
        }

        public String getLabel_desc() {
            return label_desc;
        }

        public String getLabel_img() {
            return label_img;
        }
    }
}
