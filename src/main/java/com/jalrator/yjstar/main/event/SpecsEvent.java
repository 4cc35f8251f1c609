/*
 * Wraps a single SkuEntity that is given at construction, read through the getter and replaceable
 * through the setter; no checks are made, so it may hold null.
 */
package com.jalrator.yjstar.main.event;

import com.jalrator.yjstar.warning.bean.SkuEntity;

/**
 * 规格
 */


public class SpecsEvent {

    private SkuEntity skuEntity;

    public SpecsEvent(SkuEntity skuEntity) {
        this.skuEntity = skuEntity;
    }

    public SkuEntity getSkuEntity() {
        return skuEntity;
    }

    public void setSkuEntity(SkuEntity skuEntity) {
        this.skuEntity = skuEntity;
    }

}
