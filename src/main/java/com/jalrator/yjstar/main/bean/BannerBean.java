package com.jalrator.yjstar.main.bean;

/**
 * One page of a photo or banner list: viewType 0 is an image url, 1 a video url with its
 * thumbnail (or, in photo lists, a picked picture) in imgUrl.
 */
public class BannerBean {

    private String url;
    private int viewType;
    private String imgUrl;

    public BannerBean(String url, int viewType, String imgUrl) {
        this.url = url;
        this.viewType = viewType;
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return viewType;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
