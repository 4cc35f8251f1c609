package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a page of RechargeEntity items.
 */
public class RechargeListBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<RechargeEntity> list;

        public List<RechargeEntity> getList() {
            return list;
        }
    }
}
