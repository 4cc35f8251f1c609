/*
 * Shared-user list response: data.list holds ShareUserEntity items, and data and list stay null
 * until filled.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 分享亲友列表返回
 */

public class ShareUserListBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<ShareUserEntity> list;

        public List<ShareUserEntity> getList() {
            return list;
        }
    }
}
