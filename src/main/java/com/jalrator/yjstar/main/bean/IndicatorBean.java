package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of IndicatorEntity items.
 */
public class IndicatorBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<IndicatorEntity> list;

        public List<IndicatorEntity> getList() {
            return list;
        }
    }
}
