/*
 * Drives CampaignDetailsActivity as a report page, opened with type 1. Comments are written
 * through the send box found by its fragment tag, replies and likes go through row buttons, and
 * each change is checked on screen and in the backend tables comments, comment_likes and
 * feedback_likes. commentBy seeds other users' comments straight into the store, with each like a
 * separate row, so the three orderings can be told apart. The last test holds the comment-switch
 * response on a latch until the page has loaded, covering a switch that arrives late.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Details of a report or article: like, comment, reply, order, delete. */
public class CommentTest extends FeedTest {

    /** Writes a comment in the send box that the screen opened (SendMsgDialogFragment) and sends it. */
    static void send(FragmentManager fragments, String text) {
        // The box is added after the tap that opens it, so the fragment is waited for by tag
        // before its dialog is read.
        AppDriver.until(() -> fragments.findFragmentByTag("initInputDialog") != null);
        View box = ((DialogFragment) fragments.findFragmentByTag("initInputDialog")).getDialog().getWindow().getDecorView();
        ((TextView) box.findViewById(R.id.et_input_send)).setText(text);
        tap(box.findViewById(R.id.tv_input_send));
    }

    /**
     * Reads the text of a TextView inside a row view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commentReplyLikeAndDeleteOnAReport() {
        JsonObject me = signedIn("13800000031");
        Activity details = open(CampaignDetailsActivity.class, "id", "f101", "type", 1);
        FragmentManager fragments = ((FragmentActivity) details).getSupportFragmentManager();
        assertEquals("春季健步走活动回顾", AppDriver.text(details, R.id.tv_title));
        // Rows are only read once the page has finished loading.
        pageLoaded(details);

        tap(details, R.id.ll_send);
        send(fragments, "走得很开心");
        assertEquals("发送成功", toast());
        View first = row(details, R.id.rv_comment, 0);
        assertEquals("走得很开心", text(first, R.id.tv_comment));
        // The comment count shows 1 after one comment.
        assertEquals("1", AppDriver.text(details, R.id.tv_comment_num));

        tap(first.findViewById(R.id.tv_reply));
        send(fragments, "下次还来");
        // A reply is listed as its own row after its parent, prefixed with the name of the user it
        // answers.
        View reply = row(details, R.id.rv_comment, 1);
        // The reply answers the signed-in user's own comment, so the name is that user's
        // nick_name.
        assertEquals("回复 " + me.get("nick_name").getAsString() + "：下次还来", text(reply, R.id.tv_comment));
        assertEquals("2", AppDriver.text(details, R.id.tv_comment_num));

        // Liking the comment adds one comment_likes row; liking the page below adds one
        // feedback_likes row.
        tap(row(details, R.id.rv_comment, 0).findViewById(R.id.iv_like));
        assertEquals("1", text(row(details, R.id.rv_comment, 0), R.id.tv_like_num));
        assertEquals(1, backend.store.table("comment_likes").size());

        tap(details, R.id.ll_like);
        assertEquals("1", AppDriver.text(details, R.id.tv_like_num));
        assertEquals(1, backend.store.table("feedback_likes").size());

        View mine = row(details, R.id.rv_comment, 0);
        // The user's own comment shows the delete button; deleting it takes the count from 2 to 0,
        // so the reply goes with it and the comments table ends empty.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_delete).getVisibility());
        tap(mine.findViewById(R.id.iv_delete));
        assertEquals("0", AppDriver.text(details, R.id.tv_comment_num));
        assertTrue(backend.store.table("comments").isEmpty());
    }

    /** Comments that other users wrote earlier (rows of "comments", as POST_COMMENT stores them). */
    void commentBy(String user, String content, String time, int likes) {
        JsonObject c = new JsonObject();
        // Tied to report f1 with an empty parent_id, so it is a top-level comment.
        c.addProperty("activity_feedback_id", "f1");
        c.addProperty("data_type", "1");
        c.addProperty("parent_id", "");
        c.addProperty("user_id", user);
        c.addProperty("user_name", "会员" + user);
        c.addProperty("content", content);
        c.addProperty("update_time", time);
        // insert puts an id into c, which the like rows then reference.
        backend.store.insert("comments", c);
        for (int i = 0; i < likes; i++) {
            JsonObject like = new JsonObject();
            like.addProperty("comment_id", c.get("id").getAsString());
            // Each like comes from a different user, u0, u1 and so on.
            like.addProperty("user_id", "u" + i);
            backend.store.insert("comment_likes", like);
        }
    }

    @Test
    public void commentsFollowTheChosenOrderAndOnlyOwnCanBeDeleted() {
        // Oldest with no likes, middle with two, newest with none: each ordering puts a different
        // comment first.
        commentBy("7", "第一条", "2026-03-01 10:00:00", 0);
        commentBy("8", "最热的", "2026-03-02 10:00:00", 2);
        commentBy("9", "最新的", "2026-03-03 10:00:00", 0);
        signedIn("13800000032");
        Activity details = open(CampaignDetailsActivity.class, "id", "f1", "type", 1);
        pageLoaded(details);
        assertEquals("3", AppDriver.text(details, R.id.tv_comment_num));
        assertEquals("热门", AppDriver.text(details, R.id.tv_type_one));
        assertEquals("最热的", text(row(details, R.id.rv_comment, 0), R.id.tv_comment));
        // Comments by other users hide the delete button.
        assertEquals(View.GONE, row(details, R.id.rv_comment, 0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals("最早", AppDriver.text(details, R.id.tv_type_two));
        // The second tab orders oldest first and the third newest first; the last load sends
        // order_type "3".
        tap(details, R.id.tv_type_two);
        assertEquals("第一条", text(row(details, R.id.rv_comment, 0), R.id.tv_comment));
        assertEquals("最新", AppDriver.text(details, R.id.tv_type_three));
        tap(details, R.id.tv_type_three);
        assertEquals("最新的", text(row(details, R.id.rv_comment, 0), R.id.tv_comment));
        assertEquals("3", backend.last(Url.LOAD_COMMENT).str("order_type"));
    }

    @Test
    public void writingOrLikingAsksForLoginFirst() {
        Activity details = open(CampaignDetailsActivity.class, "id", "f101", "type", 1);
        tap(details, R.id.ll_send);
        assertEquals("LoginActivity", nextOf(details).getClass().getSimpleName());
        tap(details, R.id.ll_like);
        // While signed out, the like never reaches the store.
        assertEquals("LoginActivity", nextOf(details).getClass().getSimpleName());
        assertTrue(backend.store.table("feedback_likes").isEmpty());
    }

    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        signedIn("13800000033");
        Activity details = open(CampaignDetailsActivity.class, "id", "f101", "type", 1);
        pageLoaded(details);
        tap(details, R.id.ll_send);
        send(((FragmentActivity) details).getSupportFragmentManager(), "只说一句");
        tap(row(details, R.id.rv_comment, 0).findViewById(R.id.iv_delete));
        // Deleting the only comment leaves no rows.
        assertEquals(0, AppDriver.rows((RecyclerView) details.findViewById(R.id.rv_comment)));
    }

    @Test
    public void commentsShowWhenThePageLoadsBeforeTheSwitchArrives() {
        // The latch holds the COMMENT_SWITCH reply until the page has loaded, for at most 5
        // seconds.
        CountDownLatch loaded = new CountDownLatch(1);
        backend.route(Url.COMMENT_SWITCH, call -> {
            try {
                loaded.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // With the switch returning "1" the comment section is expected to become visible.
            return "1";
        });
        Activity details = open(CampaignDetailsActivity.class, "id", "f101", "type", 1);
        pageLoaded(details);
        // Released only after the page loaded, so the switch reply comes last and the section must
        // still appear.
        loaded.countDown();
        AppDriver.until(() -> details.findViewById(R.id.rl_comment).getVisibility() == View.VISIBLE);
    }
}
