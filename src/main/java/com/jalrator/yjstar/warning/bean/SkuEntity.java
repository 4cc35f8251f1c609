/*
 * Serializable holder for one SKU of a product: its id, SKU text, sales and line prices kept as
 * strings, an integer inventory count, and a selection flag.
 */
package com.jalrator.yjstar.warning.bean;

import java.io.Serializable;

public class SkuEntity implements Serializable {

    private String id;
    private String product_sku;
    private String sales_price;
    private String line_price;
    private int product_inventory;
    /**
     * Plain flag that starts false; its accessors are named isSelected and setSelected rather than
     * following the getX/setX pattern the other members use.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public String getSales_price() {
        return sales_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public String getLine_price() {
        return line_price;
    }

    public void setLine_price(String line_price) {
        this.line_price = line_price;
    }

    public int getProduct_inventory() {
        return product_inventory;
    }

    public void setProduct_inventory(int product_inventory) {
        this.product_inventory = product_inventory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
