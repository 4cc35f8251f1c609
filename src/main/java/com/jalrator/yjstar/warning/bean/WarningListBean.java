package com.jalrator.yjstar.warning.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 预警列表返回
 */

public class WarningListBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<WarningListEntity> list;

        public List<WarningListEntity> getList() {
            return list;
        }
    }
}
