/*
 * Wraps a RechargeEntity as a sectioned-list row: either a header carrying a title string, or a
 * content item.
 */
package com.jalrator.yjstar.mine.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class RechargeBean  extends SectionEntity<RechargeEntity> {

    public RechargeBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RechargeBean(RechargeEntity rechargeEntity){
        super(rechargeEntity);
    }
}
