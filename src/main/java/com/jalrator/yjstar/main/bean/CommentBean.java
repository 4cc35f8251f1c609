package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is the list of top-level comments.
 */
public class CommentBean extends BaseResponse {

    private List<CommentEntity> data;

    public List<CommentEntity> getData() {
        return data;
    }
}
