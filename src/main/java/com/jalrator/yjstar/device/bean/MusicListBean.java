/*
 * Music list response whose data is a bare list of tracks; each Data entry gives a musicId and the
 * musicName shown for it.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 音乐列表返回
 */

public class MusicListBean extends BaseResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String musicId;
        private String musicName;

        public String getMusicId() {
            return musicId;
        }

        public String getMusicName() {
            return musicName;
        }
    }
}
