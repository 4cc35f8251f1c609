/*
 * Response wrapper that adds one CampaignEntity, held in data, to what BaseResponse carries.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class CampaignDetailsBean extends BaseResponse {

    private CampaignEntity data;

    public CampaignEntity getData() {
        return data;
    }

    public void setData(CampaignEntity data) {
        this.data = data;
    }
}
