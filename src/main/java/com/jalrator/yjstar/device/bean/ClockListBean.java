/*
 * Response holding a list of AlarmClockEntity under data; the getter returns the stored list
 * itself, or null if it was never set.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 闹钟数据返回
 */

public class ClockListBean extends BaseResponse {
    private List<AlarmClockEntity> data;

    public List<AlarmClockEntity> getData() {
        return data;
    }

    public void setData(List<AlarmClockEntity> data) {
        this.data = data;
    }
}
