/*
 * Sensor response: data holds tem and hum as ints, so both readings come without a fractional
 * part.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 光传感(温湿度)数据返回
 */

public class LightSensorBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int tem;
        private int hum;

        public int getTem() {
            return tem;
        }

        public int getHum() {
            return hum;
        }
    }
}
