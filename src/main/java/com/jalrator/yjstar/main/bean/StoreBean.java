/*
 * Response wrapper carrying a single ServiceEntity in its data field, the entity type
 * RecordListAdapter displays.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class StoreBean extends BaseResponse {

    private ServiceEntity data;

    public ServiceEntity getData() {
        return data;
    }

    public void setData(ServiceEntity data) {
        this.data = data;
    }
}
