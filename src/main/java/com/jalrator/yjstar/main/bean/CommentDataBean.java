/*
 * Response wrapper whose Data holds a comment count, a like count and a like flag, each read and
 * written only through plain accessors.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class CommentDataBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data belongs to an enclosing CommentDataBean; the counts
     * read 0 and the flag false when never set.
     */
    public class Data {

        private int comment_count;
        private int feedback_like_count;
        private boolean feedback_like;

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getFeedback_like_count() {
            return feedback_like_count;
        }

        public void setFeedback_like_count(int feedback_like_count) {
            this.feedback_like_count = feedback_like_count;
        }

        public boolean isFeedback_like() {
            return feedback_like;
        }

        public void setFeedback_like(boolean feedback_like) {
            this.feedback_like = feedback_like;
        }
    }
}
