/*
 * Device message list response. Unlike the other beans, its payload sits under result and its list
 * under items, holding WarningListEntity objects.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;
import com.jalrator.yjstar.warning.bean.WarningListEntity;

import java.util.List;

/**
 * 设备消息列表返回
 */

public class MessageListBean extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public class Result {
        private List<WarningListEntity> items;

        public List<WarningListEntity> getItems() {
            return items;
        }
    }
}
