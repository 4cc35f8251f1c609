package com.jalrator.yjstar.main.bean;

/**
 * A local list item: a drawable id, a title and a price.
 */
public class ProductBean {

    private int imgId;
    private String title;
    private String price;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
