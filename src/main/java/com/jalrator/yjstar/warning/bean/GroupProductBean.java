/*
 * Row type for sectioned goods lists: either a header row carrying a category name, or an item row
 * wrapping one GoodsEntity.
 */
package com.jalrator.yjstar.warning.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class GroupProductBean extends SectionEntity<GoodsEntity> {

    public GroupProductBean(GoodsEntity goodsEntity) {
        super(goodsEntity);
    }

    public GroupProductBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
