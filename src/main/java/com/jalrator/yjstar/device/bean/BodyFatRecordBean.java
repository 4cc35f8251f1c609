/*
 * Body fat record response: data.list holds BodyFatEntity items, and data or list stays null if
 * never set.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 体脂记录返回
 */

public class BodyFatRecordBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<BodyFatEntity> list;

        public List<BodyFatEntity> getList() {
            return list;
        }
    }
}
