package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of a file upload; data is the uploaded file's url.
 */
public class UploadBean extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
