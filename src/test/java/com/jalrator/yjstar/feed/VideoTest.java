/*
 * Drives the news video screen end to end against the fake backend. video inserts a news row,
 * watching wraps it as a one-item videoList extra together with its id and the commentSwitch flag,
 * and each test starts the screen from that intent. The tests tap the like and comment controls on
 * the first row of rv_video, then read the results back from the views and from the backend store
 * tables. The comment sheet is a DialogFragment found by its tag; ll_send opens its input, and
 * CommentTest.send types into that input through the sheet's child fragment manager.
 */
package com.jalrator.yjstar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.main.activity.NewsVideoActivity;
import com.jalrator.yjstar.main.bean.CampaignEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Watching news videos, liking, commenting. */
public class VideoTest extends FeedTest {

    /** A news video as the news list hands it to the video screen. */
    JsonObject video(String title) {
        // The returned row is the one the store inserted, which must carry an id because watching
        // reads it.
        JsonObject v = new JsonObject();
        v.addProperty("type", 1);
        v.addProperty("title", title);
        v.addProperty("status", 1);
        v.addProperty("video_url", "http://127.0.0.1:9/" + title + ".mp4");
        return backend.store.insert("news", v);
    }

    Intent watching(JsonObject video, String commentSwitch) {
        ArrayList<CampaignEntity> list = new ArrayList<>();
        // Gson maps the stored JSON fields onto CampaignEntity, so the screen receives the same
        // title and video_url that the store holds.
        list.add(new Gson().fromJson(video, CampaignEntity.class));
        Bundle extras = new Bundle();
        extras.putString("commentSwitch", commentSwitch);
        extras.putString("id", video.get("id").getAsString());
        extras.putSerializable("videoList", list);
        return new Intent(RuntimeEnvironment.getApplication(), NewsVideoActivity.class).putExtras(extras);
    }

    Activity watch(JsonObject video, String commentSwitch) {
        return AppDriver.start(watching(video, commentSwitch));
    }

    static DialogFragment commentSheet(Activity player) {
        // The sheet is looked up by tag on every call rather than kept, because after recreation
        // it is a new fragment on a new activity.
        return (DialogFragment) ((FragmentActivity) player).getSupportFragmentManager().findFragmentByTag("videoCommentDialog");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndCommentAVideo() {
        signedIn("13800000051");
        JsonObject video = video("八段锦教学");
        Activity player = watch(video, "1");
        View page = row(player, R.id.rv_video, 0);
        assertEquals("八段锦教学", text(page, R.id.tv_title));

        // Like toggles: the first tap shows 1 and writes one feedback_likes row, and the second
        // tap brings the count back to 0.
        tap(page.findViewById(R.id.ll_like));
        assertEquals("1", text(page, R.id.tv_like));
        assertEquals(1, backend.store.table("feedback_likes").size());
        tap(page.findViewById(R.id.ll_like));
        assertEquals("0", text(page, R.id.tv_like));

        tap(page.findViewById(R.id.ll_comment));
        DialogFragment comments = (DialogFragment) ((FragmentActivity) player).getSupportFragmentManager()
                .findFragmentByTag("videoCommentDialog");
        View sheet = comments.getDialog().getWindow().getDecorView();
        assertEquals("0条评论", text(sheet, R.id.tv_comment));
        // ll_send opens the input box, which must be open before CommentTest.send can type into
        // it.
        tap(sheet.findViewById(R.id.ll_send));
        CommentTest.send(comments.getChildFragmentManager(), "动作很标准");
        assertEquals("1条评论", text(sheet, R.id.tv_comment));
        // One sent comment raises both the sheet's header and the comment count on the video page.
        assertEquals("1", text(page, R.id.tv_comment));
        View comment = row(sheet, R.id.rv_comment, 0);
        assertEquals("动作很标准", text(comment, R.id.tv_comment));
        JsonObject stored = backend.store.table("comments").get(0);
        // The stored comment is tagged with data_type 2.
        assertEquals("2", stored.get("data_type").getAsString());

        tap(comment.findViewById(R.id.iv_like));
        assertEquals("1", text(row(sheet, R.id.rv_comment, 0), R.id.tv_like_num));
        // The video sheet never learns who is signed in, so it offers 删除 on no comment.
        assertEquals(View.GONE, row(sheet, R.id.rv_comment, 0).findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void commentSheetComesBackAfterRecreation() {
        signedIn("13800000053");
        JsonObject video = video("五禽戏");
        // The activity is built through an ActivityController rather than watch, so the same
        // activity can be recreated later in the test.
        ActivityController<NewsVideoActivity> controller = Robolectric.buildActivity(NewsVideoActivity.class,
                watching(video, "1")).setup();
        AppDriver.settle();
        tap(row(controller.get(), R.id.rv_video, 0).findViewById(R.id.ll_comment));
        tap(commentSheet(controller.get()).getDialog().getWindow().getDecorView().findViewById(R.id.ll_send));
        CommentTest.send(commentSheet(controller.get()).getChildFragmentManager(), "跟着练了一周");
        // Recreation destroys the activity, and the sheet must come back, restored by the fragment
        // manager, still showing the comment count loaded from the backend.
        controller.recreate();
        AppDriver.settle();
        View sheet = commentSheet(controller.get()).getDialog().getWindow().getDecorView();
        assertEquals("1条评论", text(sheet, R.id.tv_comment));
    }

    @Test
    public void sendBoxRefusesEmptyAndForbiddenWords() {
        signedIn("13800000052");
        Activity player = watch(video("太极入门"), "1");
        tap(row(player, R.id.rv_video, 0).findViewById(R.id.ll_comment));
        DialogFragment comments = (DialogFragment) ((FragmentActivity) player).getSupportFragmentManager()
                .findFragmentByTag("videoCommentDialog");
        tap(comments.getDialog().getWindow().getDecorView().findViewById(R.id.ll_send));
        // Input made only of whitespace counts as empty.
        CommentTest.send(comments.getChildFragmentManager(), "  ");
        assertEquals("请输入内容", toast());
        CommentTest.send(comments.getChildFragmentManager(), "来赌博吧");
        assertEquals("输入内容违规", toast());
        // Neither refused input reaches the backend.
        assertTrue(backend.store.table("comments").isEmpty());
    }

    @Test
    public void commentSwitchOffHidesCommentsAndLikeNeedsLogin() {
        // There is no signedIn call, so the viewer is anonymous; commentSwitch "0" hides the
        // comment control but keeps its space.
        Activity player = watch(video("广场舞"), "0");
        View page = row(player, R.id.rv_video, 0);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_comment).getVisibility());
        tap(page.findViewById(R.id.ll_like));
        // A like from an anonymous viewer leads to login instead of being stored.
        assertEquals("LoginActivity", nextOf(player).getClass().getSimpleName());
        assertTrue(backend.store.table("feedback_likes").isEmpty());
    }
}
