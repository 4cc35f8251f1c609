/*
 * Response of the bind or enter-person check: BaseResponse's code and msg, plus a data object
 * whose type and info can only be read.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 判断绑定/录入人员信息返回
 */

public class AddDeviceBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int type;
        private String info;

        public int getType() {
            return type;
        }

        public String getInfo() {
            return info;
        }
    }
}
