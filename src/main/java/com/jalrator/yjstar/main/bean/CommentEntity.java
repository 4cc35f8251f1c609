/*
 * Holds one node of a two-level comment thread for BaseRecyclerViewAdapterHelper. itemType picks
 * the row layout through MultiItemEntity, and getLevel derives the expand depth from that same
 * value. Most fields are read-only once parsed; only the type, the like flag and the like count
 * can be changed in place.
 */
package com.jalrator.yjstar.main.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A comment (itemType 1, level 0) or a reply (itemType 0, level 1); children holds the replies of a
 * top-level comment.
 */
public class CommentEntity extends AbstractExpandableItem<CommentEntity> implements MultiItemEntity {

    /**
     * getLevel treats any value other than 1 as a reply, so both 0 and 2 give level 1.
     */
    private int itemType;
    private String id;
    private String parent_id;
    private String user_id;
    private String user_name;
    private String head_img;
    private String content;
    private String update_time;
    private String reply_user_name;
    private boolean comment_like;
    private int like_count;
    /**
     * This is a separate field from the sub-item list that AbstractExpandableItem keeps. getLevel
     * and the inherited expand state never read it.
     */
    private List<CommentEntity> children;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getContent() {
        return content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public boolean isComment_like() {
        return comment_like;
    }

    public void setComment_like(boolean comment_like) {
        this.comment_like = comment_like;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * Neither like setter updates the other, so toggling a like means calling both setComment_like
     * and setLike_count.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public List<CommentEntity> getChildren() {
        return children;
    }

    @Override
    public int getLevel() {
        return itemType == 1 ? 0 : 1;
    }
}
