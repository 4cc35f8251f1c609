package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a page of ServiceEntity items.
 */
public class ServiceListBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ServiceEntity> list;

        public List<ServiceEntity> getList() {
            return list;
        }
    }
}
