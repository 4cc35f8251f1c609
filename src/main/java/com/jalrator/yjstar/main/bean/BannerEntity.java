package com.jalrator.yjstar.main.bean;

/**
 * One banner entry, parsed by Gson from the JSON strings of HomeBannerBean.Data.
 */
public class BannerEntity {

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}
