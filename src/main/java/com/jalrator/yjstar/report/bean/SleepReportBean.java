/*
 * Adds a list of SleepReportEntity records to BaseResponse. The list stays null until set and may
 * also be empty.
 */
package com.jalrator.yjstar.report.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

public class SleepReportBean extends BaseResponse {

    private List<SleepReportEntity> data;

    public List<SleepReportEntity> getData() {
        return data;
    }

    public void setData(List<SleepReportEntity> data) {
        this.data = data;
    }
}
