package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a page of CampaignEntity items.
 */
public class CampaignBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<CampaignEntity> list;

        public List<CampaignEntity> getList() {
            return list;
        }
    }
}
