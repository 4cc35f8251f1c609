/*
 * Row for a sectioned list built on the adapter library's SectionEntity: each instance is either a
 * header with a title or an item wrapping one ShareUserEntity.
 */
package com.jalrator.yjstar.device.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 分享亲友列表返回
 */

public class ShareUserBean extends SectionEntity<ShareUserEntity> {
    public ShareUserBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ShareUserBean(ShareUserEntity shareUserEntity) {
        super(shareUserEntity);
    }
}
