/*
 * FAQ response whose data is a list directly rather than an object wrapping one; each Data entry
 * holds a title and its content text.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 常见问题返回
 */

public class CommonQuestionBean extends BaseResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
