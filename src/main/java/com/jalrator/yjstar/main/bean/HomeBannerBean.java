package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of the home and mall pictures; each field is a JSON array of BannerEntity.
 */
public class HomeBannerBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String banner_url;
        private String advertising_url;
        private String shop_advertising_url;

        public String getBanner_url() {
            return banner_url;
        }

        public String getAdvertising_url() {
            return advertising_url;
        }

        public String getShop_advertising_url() {
            return shop_advertising_url;
        }
    }
}
