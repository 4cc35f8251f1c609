/*
 * Drives the alarm clock screens of a bound sleep light from end to end against the test backend,
 * and checks the rows the backend's store holds afterwards. Before each test, lightOfTheUser signs
 * a user in and binds a type-33 light. Each test then reads the stored clock back through clock(),
 * which takes the first row of the alarm_clocks collection. manageAlarmClocks walks the list, the
 * add form, a list reload, the on/off switch, the edit and the long-press delete in one sequence,
 * so each later step relies on the clock created earlier. The other two tests check that an
 * incomplete form sends nothing and that a failed edit leaves the form open.
 */
package com.jalrator.yjstar.sleep;

import static com.jalrator.yjstar.AppDriver.turnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.AddClockActivity;
import com.jalrator.yjstar.device.activity.SoundLightSleepActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

/** The light's alarm clocks, listed, added, edited, switched and deleted on the server. */
public class AlarmClockTest extends SleepTestBase {
    /**
     * The bound light, kept so manageAlarmClocks can hand it to withDevices when it opens the
     * sleep screen.
     */
    private JsonObject light;

    @Before
    public void lightOfTheUser() {
        light = bind(signedIn("13800000042"), 33, "YJ33000201", "床头灯", "李四");
    }

    private JsonObject clock() {
        // The filter matches any row, so this returns the first alarm clock whatever its device;
        // each test here creates at most one, and null means none is left.
        return backend.store.first("alarm_clocks", c -> true);
    }

    private static View row(Activity list, int position) {
        RecyclerView clocks = list.findViewById(R.id.clock_recycler_view);
        // findViewHolderForAdapterPosition gives null for a position that has no bound holder, so
        // the row must already be laid out, or the itemView access throws.
        return clocks.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void resume(Activity activity) {
        // Calls onResume by hand on an activity that is already running, so the list reloads; the
        // asserts on rows after each call rely on this, and settle is called before any row is
        // read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.settle();
    }

    @Test
    public void manageAlarmClocks() {
        Activity sleep = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        AppDriver.click(sleep, R.id.rl_alarm_clock);
        Activity list = AppDriver.next(sleep);
        // The new light has no clocks yet, so the list starts empty.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.clock_recycler_view)).getAdapter().getItemCount());

        AppDriver.click(list, R.id.iv_add_clock);
        Activity add = AppDriver.next(list);
        TimeWheelLayout wheels = add.findViewById(R.id.time_wheel_layout);
        // Turning the wheels to 6 and 45 sets 06:45, which comes back as clockHour 6, clockMin 45
        // and the row's time text.
        turnWheel(wheels.getHourWheelView(), 6);
        turnWheel(wheels.getMinuteWheelView(), 45);
        AppDriver.click(add, R.id.ll_repeat);
        // Repeat option index 2 is the one that shows the weekday row; in the edit below, index 1
        // instead stores clockType 2 and shows the every-day text.
        pick(2);
        assertTrue(shown(add, R.id.ll_week));
        AppDriver.click(add, R.id.tv_monday);
        AppDriver.click(add, R.id.tv_wednesday);
        AppDriver.click(add, R.id.tv_friday);
        AppDriver.click(add, R.id.ll_ring);
        pick(1);
        assertEquals("鸟鸣", AppDriver.text(add, R.id.tv_ring));
        AppDriver.click(add, R.id.iv_light);
        AppDriver.click(add, R.id.iv_wake_up);
        AppDriver.click(add, R.id.ll_wake_up_time);
        // Index 19 of the wake-up span picker stores aheadmodeTm 20, and the tip reads 06:25 to
        // 06:45, the twenty minutes that end at the alarm time.
        pick(19);
        assertTrue(AppDriver.text(add, R.id.tv_wake_up_tip).startsWith("将在06:25-06:45"));
        AppDriver.click(add, R.id.ll_wake_up_music);
        pick(0);
        AppDriver.click(add, R.id.tv_submit);
        assertEquals("提交成功", toast());
        assertTrue(add.isFinishing());
        JsonObject stored = clock();
        assertEquals(6, stored.get("clockHour").getAsInt());
        assertEquals(45, stored.get("clockMin").getAsInt());
        // Monday, Wednesday and Friday set the characters at zero-based positions 1, 3 and 5 of
        // the seven-character weekDay string.
        assertEquals("0101010", Store.text(stored, "weekDay"));
        assertEquals("202", Store.text(stored, "musicId"));
        assertEquals("101", Store.text(stored, "aheadmodeMc"));
        assertEquals(20, stored.get("aheadmodeTm").getAsInt());
        assertEquals(1, stored.get("lamplightOn").getAsInt());

        resume(list);
        assertEquals("06:45", text(row(list, 0), R.id.tv_time));
        assertEquals("周一 周三 周五 ", text(row(list, 0), R.id.tv_repeat));
        // Tapping the row's clock icon switches the clock off at once, seen as clockOn 0 in the
        // store without any submit.
        AppDriver.click(row(list, 0).findViewById(R.id.iv_clock));
        assertEquals(0, clock().get("clockOn").getAsInt());

        AppDriver.pass(600);
        AppDriver.click(row(list, 0));
        Activity edit = AppDriver.next(list);
        // Opening an existing row reuses the add form in edit mode: the submit text changes, and
        // the saved ring and wake-up music are filled in.
        assertEquals("确认修改", AppDriver.text(edit, R.id.tv_submit));
        assertEquals("鸟鸣", AppDriver.text(edit, R.id.tv_ring));
        assertEquals("海浪", AppDriver.text(edit, R.id.tv_wake_up_music));
        AppDriver.click(edit, R.id.ll_repeat);
        pick(1);
        AppDriver.click(edit, R.id.tv_submit);
        assertEquals("修改成功", toast());
        assertEquals(2, clock().get("clockType").getAsInt());
        resume(list);
        assertEquals("每天", text(row(list, 0), R.id.tv_repeat));

        // A long press asks for confirmation. Once confirmed, the store row is gone and the
        // adapter is empty even before the list is resumed, and it stays empty after a reload.
        row(list, 0).performLongClick();
        confirm();
        assertNull(clock());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.clock_recycler_view)).getAdapter().getItemCount());
        resume(list);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.clock_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aClockIsNotSentUntilItsFormIsComplete() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddClockActivity.class);
        // Started directly with only a devId extra, so there is no clock to edit.
        Activity add = AppDriver.start(intent.putExtra("devId", "YJ33000201"));
        // Each submit stops at the first missing field in turn (repeat type, weekday, ring and,
        // once wake-up is on, the wake-up span) and shows that field's toast.
        AppDriver.click(add, R.id.tv_submit);
        assertEquals("请选择重复类型", toast());
        AppDriver.click(add, R.id.ll_repeat);
        pick(2);
        AppDriver.pass(600);
        AppDriver.click(add, R.id.tv_submit);
        assertEquals("请选择周几", toast());
        AppDriver.click(add, R.id.tv_sunday);
        AppDriver.pass(600);
        AppDriver.click(add, R.id.tv_submit);
        assertEquals("请选择铃声", toast());
        AppDriver.click(add, R.id.ll_ring);
        pick(0);
        AppDriver.click(add, R.id.iv_wake_up);
        AppDriver.pass(600);
        AppDriver.click(add, R.id.tv_submit);
        assertEquals("请选择唤醒时间范围", toast());
        // None of the failed submits reached the add-clock endpoint, and the store holds no clock.
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(Url.ADD_CLOCK)));
        assertNull(clock());
    }

    @Test
    public void editingAClockDeletedMeanwhileFailsAndCanBeRetried() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddClockActivity.class);
        Activity add = AppDriver.start(intent.putExtra("devId", "YJ33000201"));
        AppDriver.click(add, R.id.ll_repeat);
        pick(1);
        AppDriver.click(add, R.id.ll_ring);
        pick(2);

        // This first submit creates the clock that the list then shows at row 0.
        AppDriver.click(add, R.id.tv_submit);
        Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                com.jalrator.yjstar.device.activity.AlarmClockActivity.class).putExtra("devId", "YJ33000201"));
        AppDriver.click(row(list, 0));
        Activity edit = AppDriver.next(list);
        // Deleting the clock on the server after the edit form has opened makes the edit call
        // fail.
        backend.store.remove("alarm_clocks", c -> true);
        AppDriver.click(edit, R.id.tv_submit);
        assertEquals("闹钟不存在", toast());
        // After the failure the submit button is enabled again and the form stays open for another
        // try; the last call received is the edit request.
        assertTrue(edit.findViewById(R.id.tv_submit).isEnabled());
        assertFalse(edit.isFinishing());
        assertEquals(Backend.UPDATE_PREFIX + Url.CLOCK_EDIT, backend.received.get(backend.received.size() - 1).path);
    }
}
