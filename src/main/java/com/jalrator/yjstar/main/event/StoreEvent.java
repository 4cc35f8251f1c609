/*
 * Carries a shopfront id and name together, both set by the constructor and each changeable on its
 * own through its setter, with no validation of either.
 */
package com.jalrator.yjstar.main.event;

public class StoreEvent {

    /**
     * Read back unchanged by getShopfrontId.
     */
    private String shopfrontId;
    private String shopfrontName;

    public StoreEvent(String shopfrontId, String shopfrontName) {
        this.shopfrontId = shopfrontId;
        this.shopfrontName = shopfrontName;
    }

    public String getShopfrontId() {
        return shopfrontId;
    }

    public void setShopfrontId(String shopfrontId) {
        this.shopfrontId = shopfrontId;
    }

    public String getShopfrontName() {
        return shopfrontName;
    }

    public void setShopfrontName(String shopfrontName) {
        this.shopfrontName = shopfrontName;
    }
}
