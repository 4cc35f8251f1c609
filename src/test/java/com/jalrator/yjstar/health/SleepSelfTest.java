/*
 * Takes the sleep self-assessment questionnaire from the Device tab, checks the answers the server
 * receives, and checks the graded result page with its related articles. It also checks that an
 * answer is required and is kept when going back. Both tests use questionnaire() to reach the
 * screen and answer() to pick a row and press the button that moves on or, on the last question,
 * submits.
 */
package com.jalrator.yjstar.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.adapter.AnswerAdapter;
import com.jalrator.yjstar.device.activity.SleepSelfActivity;
import com.jalrator.yjstar.report.activity.CampaignDetailsActivity;
import com.jalrator.yjstar.device.activity.SleepSelfResultActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepSelfTest extends HealthTest {
    /** One answer per question, in the order of assets/question_data.json. */
    private static final int[] ANSWERS = {2, 1, 1, 1, 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1};

    /** Device tab ▸ self-assessment: the questionnaire screen, no login needed. */
    private Activity questionnaire() {
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        AppDriver.click(main, R.id.ll_sleep_self);
        Activity screen = AppDriver.next(main);
        assertTrue(screen instanceof SleepSelfActivity);
        return screen;
    }

    private static void answer(Activity screen, int choice) {
        // Selects the row at the choice position, then presses the button that advances or, after
        // the last question, submits; pressing it with no selection only shows a toast.
        clickRow(screen.findViewById(R.id.rv_answer), choice, 0);
        AppDriver.click(screen, R.id.tv_answer_questions);
    }

    /** 18 answers, the score the server computes from them, and the result page. */
    @Test
    public void sleepSelfAssessment() throws Exception {
        JsonObject article = new JsonObject();
        article.addProperty("id", "n7");
        article.addProperty("type", 0);
        article.addProperty("category", "1");
        article.addProperty("status", 1);
        article.addProperty("title", "午睡多久合适");
        article.addProperty("content", "<p>午睡以二十分钟为宜。</p>");
        article.addProperty("update_time", "2026-12-14 09:00:00");
        // Category 1 is the category the result page asks the news list for, so this article is
        // among the results and is expected ahead of the other title checked below.
        backend.store.insert("news", article);
        Activity screen = questionnaire();
        assertEquals("/18", AppDriver.text(screen, R.id.tv_question_total));
        // The first press leaves the intro for question 1.
        AppDriver.click(screen, R.id.tv_answer_questions);
        assertEquals("近1个月，晚上通常几点上床睡觉？", AppDriver.text(screen, R.id.tv_question_title));
        // Answers questions 1 to 17; the button then reads 提交 instead of next.
        for (int i = 0; i < ANSWERS.length - 1; i++) {
            answer(screen, ANSWERS[i]);
        }
        assertEquals("提交", AppDriver.text(screen, R.id.tv_answer_questions));
        AppDriver.save(screen, SHOTS, "sleep_self_last");
        answer(screen, ANSWERS[17]);

        // The submitted form carries the first answer, 2, as to_sleep and the eighteenth, 1, as
        // lack_energy.
        Backend.Call form = backend.last(Url.CHECK_FORM);
        assertEquals("2", form.str("to_sleep"));
        assertEquals("1", form.str("lack_energy"));
        Activity result = AppDriver.next(screen);
        assertTrue(result instanceof SleepSelfResultActivity);
        assertTrue(screen.isFinishing());
        // These answers give an index of 6, which the page grades 良.
        assertEquals("良", AppDriver.text(result, R.id.tv_level));
        assertTrue(AppDriver.text(result, R.id.tv_content).startsWith("您的睡眠质量指数为6分"));
        assertEquals("1", backend.last(Url.NEWS_LIST).str("category"));
        String news = rows(result, R.id.rv_news);
        assertTrue(news, news.indexOf("午睡多久合适") < news.indexOf("睡前十分钟放松操") && !news.contains("草稿"));
        AppDriver.save(result, SHOTS, "sleep_self_result");
        clickRow(result.findViewById(R.id.rv_news), 0, 0);
        Intent opened = shadowOf(result).getNextStartedActivity();
        assertEquals(CampaignDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n7", opened.getStringExtra("id"));
        // The stored article's type is 0, yet the details screen it opens is passed type 2.
        assertEquals(2, opened.getIntExtra("type", 0));
    }

    /** Next needs an answer; going back shows the answer given; poor answers name what needs attention. */
    @Test
    public void answersAreRequiredAndKept() {
        Activity screen = questionnaire();
        AppDriver.click(screen, R.id.tv_answer_questions);
        // Time moves on 600 ms between the press that starts the questionnaire and the empty
        // press, which must then only toast 请选择答案.
        AppDriver.pass(600);
        AppDriver.click(screen, R.id.tv_answer_questions);
        assertTrue(ShadowToast.showedToast("请选择答案"));
        assertEquals("问卷1", AppDriver.text(screen, R.id.tv_question_num));
        answer(screen, 3);
        // Back on question 1, the answer list still has row 3 selected.
        AppDriver.click(screen, R.id.tv_previous_question);
        RecyclerView answers = screen.findViewById(R.id.rv_answer);
        assertEquals("问卷1", AppDriver.text(screen, R.id.tv_question_num));
        assertTrue(((AnswerAdapter) answers.getAdapter()).getData().get(3).isSelect());
        AppDriver.click(screen, R.id.tv_answer_questions);
        // Question 1 is already answered, so the press above moves on; 17 more answers at row 3
        // reach the submit.
        for (int i = 1; i < 18; i++) {
            answer(screen, 3);
        }
        Activity result = AppDriver.next(screen);
        // Row 3 on every question grades the result 差 and lists seven components as needing
        // attention.
        assertEquals("差", AppDriver.text(result, R.id.tv_level));
        assertTrue(AppDriver.text(result, R.id.tv_content).contains("需要关注：主观睡眠质量、入睡时间、睡眠时间、睡眠效率、睡眠障碍、催眠药物、日间功能障碍。"));
    }
}
