/*
 * Playback status response: data names the current track by musicId and musicName, with vol and
 * plst as ints whose ranges and codes this class does not fix.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 音乐状态返回
 */

public class MusicStatusBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String musicId;
        private String musicName;
        private int vol;
        private int plst;

        public String getMusicId() {
            return musicId;
        }

        public String getMusicName() {
            return musicName;
        }

        public int getVol() {
            return vol;
        }

        public int getPlst() {
            return plst;
        }
    }
}
