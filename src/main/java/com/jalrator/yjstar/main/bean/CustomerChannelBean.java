/*
 * Carries customer totals per channel, each entry a label with an integer value plus its type and
 * channel codes.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of customer counts per channel or type.
 */
public class CustomerChannelBean extends BaseResponse {

    private List<CustomerChannel> data;

    public List<CustomerChannel> getData() {
        return data;
    }

    /**
     * Static, unlike CampaignTypeBean.Data, so it is created without an outer instance.
     */
    public static class CustomerChannel {

        private String name;
        private int value;
        private int type;
        private int channel;

        public String getName() {
            return name;
        }

        /**
         * Only the label can be replaced. value, type and channel stay as parsed, and are 0 if the
         * key is absent.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        public int getChannel() {
            return channel;
        }
    }
}
