package com.jalrator.yjstar.warning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods item of the mall. spec_key and spec_value hold ';'-separated specs; product_spec 2 means
 * multi-spec (skuList), otherwise singleSpec.
 */
public class GoodsEntity implements Serializable {

    private String id;
    private String product_name;
    private String product_title;
    private String product_desc;
    private String product_detail;
    private String product_thumbnail_url;
    private String product_carousel_url;
    private String product_label;
    private String product_tag;
    private String service_label;
    private String freight_charges;
    private int virtual_sales;
    private int product_spec;
    private String spec_key;
    private String spec_value;
    private List<SkuEntity> skuList;
    private SkuEntity singleSpec;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_title() {
        return product_title;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_detail() {
        return product_detail;
    }

    public String getProduct_thumbnail_url() {
        return product_thumbnail_url;
    }

    public String getProduct_carousel_url() {
        return product_carousel_url;
    }

    public String getProduct_label() {
        return product_label;
    }

    public String getProduct_tag() {
        return product_tag;
    }

    public void setProduct_tag(String product_tag) {
        this.product_tag = product_tag;
    }

    public String getService_label() {
        return service_label;
    }

    public String getFreight_charges() {
        return freight_charges;
    }

    public int getVirtual_sales() {
        return virtual_sales;
    }

    public int getProduct_spec() {
        return product_spec;
    }

    public String getSpec_key() {
        return spec_key;
    }

    public String getSpec_value() {
        return spec_value;
    }

    public List<SkuEntity> getSkuList() {
        return skuList;
    }

    public SkuEntity getSingleSpec() {
        return singleSpec;
    }
}
