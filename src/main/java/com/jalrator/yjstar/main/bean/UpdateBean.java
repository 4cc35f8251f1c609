/*
 * Describes the latest app release, nested under data: its version, notes, download link and size.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of the app version check.
 */
public class UpdateBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Version and size are strings, so the caller must parse them to compare versions or show
         * a size.
         */
        private String app_version;
        private String content;
        private String download_url;
        private String app_size;

        public String getApp_version() {
            return app_version;
        }

        public String getContent() {
            return content;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getApp_size() {
            return app_size;
        }
    }
}
