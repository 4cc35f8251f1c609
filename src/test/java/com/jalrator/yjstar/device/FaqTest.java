/*
 * Walks the FAQ path from the Device tab. The question list must show the seeded question, tapping
 * its row opens the matching answer screen, and with the backend's questions table cleared the
 * list screen shows its empty-state text instead.
 */
package com.jalrator.yjstar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;

/** The FAQ from the Device tab, no login needed. */
public class FaqTest extends DeviceTest {

    @Test
    public void readsAnAnswer() {
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_common_problem);
        Activity questions = AppDriver.next(main);
        assertTrue(AppDriver.screenText(questions).contains("如何把设备分享给家人？"));
        // Position 1 is the row whose answer is checked below; a childId of 0 makes row return the
        // whole row view, which is what gets tapped.
        AppDriver.click(row(questions, R.id.rv_question, 1, 0));
        Activity answer = AppDriver.next(questions);
        assertEquals("如何把设备分享给家人？", AppDriver.text(answer, R.id.tv_question));
        assertTrue(AppDriver.text(answer, R.id.tv_answer).startsWith("在我的设备中打开设置"));
        // Proves the list came from a QUERY_QUESTION call to the backend rather than from text
        // already in the app.
        assertTrue(backend.last(Url.QUERY_QUESTION) != null);
    }

    @Test
    public void emptyList() {
        // The table is cleared before the app starts, so the first fetch already returns no rows.
        backend.store.table("questions").clear();
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_common_problem);
        Activity questions = AppDriver.next(main);
        assertTrue(AppDriver.screenText(questions).contains("暂无常见问题"));
    }
}
