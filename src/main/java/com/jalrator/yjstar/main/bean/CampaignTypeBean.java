package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of dictionary entries (code and name).
 */
public class CampaignTypeBean extends BaseResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static, so code outside a parser creates it as new CampaignTypeBean().new Data().
     */
    public class Data {

        private String code;
        private String name;
        private String param1;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParam1() {
            return param1;
        }
    }
}
