/*
 * Self-check result response: data gives record and comments as two strings, both of which can
 * only be read.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 睡眠自查结果返回
 */

public class SleepSelfBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String record;
        private String comments;

        public String getRecord() {
            return record;
        }

        public String getComments() {
            return comments;
        }
    }
}
