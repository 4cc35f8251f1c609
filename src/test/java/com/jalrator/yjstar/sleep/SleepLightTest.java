/*
 * Drives the sleep light's control screen, its mode editor and its smart scene screen against the
 * test backend, and after each action checks the light's row in the lights collection through
 * state and stateOf. Setup signs a user in and binds one type-33 light. Tests that sign in a
 * second user first check that screens for a light that user does not own show the not-found toast
 * and send nothing. Saved values are checked by starting the same screen again and reading what it
 * shows, so they must hold through a fresh load from the server.
 */
package com.jalrator.yjstar.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.IntelligentSceneActivity;
import com.jalrator.yjstar.device.activity.SoundLightActivity;
import com.jalrator.yjstar.device.activity.SoundLightSleepActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;

import backend.Backend;
import backend.Store;

/** The sleep light's controls, its modes and its smart scenes, kept per light on the server. */
public class SleepLightTest extends SleepTestBase {
    private JsonObject light;

    @Before
    public void lightOfTheUser() {
        JsonObject user = signedIn("13800000039");
        light = bind(user, 33, "YJ33000101", "卧室睡眠灯", "张三");
    }

    private JsonObject state() {
        // Looks the light up by its serial in deviceId; if no state row exists, this gives null
        // and stateOf throws a NullPointerException.
        return backend.store.first("lights", l -> "YJ33000101".equals(Store.text(l, "deviceId")));
    }

    private int stateOf(String key) {
        return state().get(key).getAsInt();
    }

    @Test
    public void controlTheLight() {
        // A rem sample from a minute ago gives the screen sensor values to show; without it the
        // screen shows the no-sensor-data toast, as the next test checks.
        report("YJ33000101", night(LocalDateTime.now().minusMinutes(1).format(TIME), "rem 1"));
        Activity main = openApp();
        AppDriver.click(main, R.id.rl_device);
        AppDriver.click(main, R.id.ll_sound_light);
        Activity screen = AppDriver.next(main);
        assertEquals(SoundLightSleepActivity.class, screen.getClass());
        assertEquals("卧室睡眠灯", AppDriver.text(screen, R.id.tv_device));
        assertEquals("24°", AppDriver.text(screen, R.id.tv_tem));
        assertEquals("50%", AppDriver.text(screen, R.id.tv_hum));
        assertEquals("50%", AppDriver.text(screen, R.id.tv_brightness));

        // Power must be on for the mode buttons to act; with power 0 the next test sees no mode or
        // brightness request.
        AppDriver.click(screen, R.id.iv_power);
        assertEquals(1, stateOf("power"));
        AppDriver.click(screen, R.id.rl_sky_light);
        assertEquals(1, stateOf("modeId"));
        // Picking the second mode stores modeId 3 and brightness 20, which the screen shows as 20%
        // when reopened.
        AppDriver.click(screen, R.id.ll_mode);
        pick(1);
        assertEquals("助眠模式", AppDriver.text(screen, R.id.tv_mode));
        assertEquals(3, stateOf("modeId"));
        assertEquals(20, stateOf("brightness"));

        // Sort picker index 2 stores musicId 103 and starts playback with plst 1; next and
        // previous then step through the tracks, checked by musicName.
        AppDriver.click(screen, R.id.iv_sort);
        pick(2);
        assertEquals("103", Store.text(state(), "musicId"));
        assertEquals(1, stateOf("plst"));
        AppDriver.pass(1100);
        AppDriver.click(screen, R.id.iv_next);
        assertEquals("摇篮曲", Store.text(state(), "musicName"));
        AppDriver.pass(1100);
        AppDriver.click(screen, R.id.iv_play);
        assertEquals(0, stateOf("plst"));
        AppDriver.pass(1100);
        AppDriver.click(screen, R.id.iv_previous);
        assertEquals("森林", Store.text(state(), "musicName"));
        AppDriver.click(screen, R.id.iv_volume);
        assertTrue(screen.findViewById(R.id.fl_volume).isShown());
        // Sliding the volume bar to 80 stores vol 80, and the last music-control request carries
        // cmd 6.
        slide(screen.findViewById(R.id.volume_seek_bar), 80);
        assertEquals(80, stateOf("vol"));
        assertEquals("6", backend.last(Backend.UPDATE_PREFIX + Url.MUSIC_CONTROL).params.get("cmd"));

        // A fresh start of the screen reads back the mode, the brightness and the volume from the
        // server.
        Activity again = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        assertEquals("助眠模式", AppDriver.text(again, R.id.tv_mode));
        assertEquals("20%", AppDriver.text(again, R.id.tv_brightness));
        assertEquals(80, ((SeekBar) again.findViewById(R.id.volume_seek_bar)).getProgress());
    }

    @Test
    public void lightOffKeepsItsModesLockedAndSensorlessLightSaysSo() {
        // Started with the light off and no sensor report.
        Activity screen = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        assertEquals("暂无传感器数据", toast());
        AppDriver.click(screen, R.id.ll_mode);
        AppDriver.click(screen, R.id.rl_sleep_light);
        // While power is 0, neither the mode switch nor the light regulate endpoint is called, and
        // the brightness bar stays disabled.
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(Url.SWITCH_MODE)
                || c.path.endsWith(Url.LIGHT_REGULATE)));
        assertFalse(screen.findViewById(R.id.brightness_seek_bar).isEnabled());
        assertEquals(0, stateOf("power"));
    }

    @Test
    public void editALightMode() {
        Activity sleep = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        AppDriver.click(sleep, R.id.rl_sound_light);
        Activity modes = AppDriver.next(sleep);
        RecyclerView list = modes.findViewById(R.id.mode_recycler_view);
        // The editor lists four modes; row 1 is the sleep-aid mode, and tapping its name expands
        // it.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("助眠模式", text(row, R.id.tv_name));
        AppDriver.click(row.findViewById(R.id.ll_mode_name));
        row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(row.findViewById(R.id.ll_content).isShown());
        assertEquals("海浪", text(row, R.id.tv_music));
        AppDriver.click(row.findViewById(R.id.ll_light_effect));
        pick(1);
        AppDriver.pass(600);
        AppDriver.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_music));
        pick(2);
        ((SeekBar) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brightness_seek_bar)).setProgress(45);
        assertEquals("森林", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_music));
        AppDriver.click(modes, R.id.tv_submit);
        assertEquals("提交成功", toast());
        assertTrue(modes.isFinishing());
        JsonObject mode = backend.store.first("light_modes", m -> Store.text(m, "modeId").equals("3"));
        assertEquals(45, mode.get("brightness").getAsInt());
        assertEquals(1, mode.get("mainlightMode").getAsInt());
        assertEquals("森林", Store.text(mode, "musicName"));

        // Switching the edited mode on from the control screen applies the saved brightness 45 to
        // the light's state.
        AppDriver.click(sleep, R.id.iv_power);
        AppDriver.click(sleep, R.id.ll_mode);
        pick(1);
        assertEquals(45, stateOf("brightness"));
    }

    @Test
    public void playAfterAVolumeChangePauses() {
        Activity screen = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        AppDriver.click(screen, R.id.iv_sort);
        pick(1);
        AppDriver.pass(1100);
        // Playback is on before the volume changes, so play here moves plst from 1 to 0.
        assertEquals(1, stateOf("plst"));
        AppDriver.click(screen, R.id.iv_volume);
        slide(screen.findViewById(R.id.volume_seek_bar), 30);
        assertEquals(30, stateOf("vol"));
        AppDriver.click(screen, R.id.iv_play);
        assertEquals(0, stateOf("plst"));
    }

    @Test
    public void refusedModesLeaveNothingToSubmit() {
        // A second user signs in, so the light belongs to someone else; the mode screen shows the
        // not-found toast, and its submit sends no mode-edit request.
        signedIn("13900000040");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundLightActivity.class);
        Activity modes = AppDriver.start(intent.putExtra("devId", "YJ33000101"));
        assertEquals("设备不存在", toast());
        AppDriver.click(modes, R.id.tv_submit);
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(Url.MODE_EDIT)));
    }

    @Test
    public void smartScenesAndDelayedOff() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneActivity.class);
        Activity scene = AppDriver.start(intent.putExtra("devId", "YJ33000101"));
        // The arrival scene's time rows stay hidden until its switch is on. Turning it on shows
        // the 18:00 start, and picking 19:30 leaves the 23:00 end as it was.
        assertFalse(shown(scene, R.id.ll_people_come_start));
        AppDriver.click(scene, R.id.iv_people_come);
        AppDriver.pass(1100);
        assertEquals("18:00", AppDriver.text(scene, R.id.tv_people_come_start));
        AppDriver.click(scene, R.id.ll_people_come_start);
        pickTime(19, 30);
        AppDriver.pass(1100);
        assertEquals("19:30", AppDriver.text(scene, R.id.tv_people_come_start));
        assertEquals("23:00", AppDriver.text(scene, R.id.tv_people_come_end));

        // The sleep-mode scene starts on the reading mode; picking index 1 stores sleepMode 3.
        AppDriver.click(scene, R.id.iv_law);
        AppDriver.pass(1100);
        assertEquals("阅读模式", AppDriver.text(scene, R.id.tv_law_mode));
        AppDriver.click(scene, R.id.ll_law_mode);
        pick(1);
        AppDriver.pass(1100);
        assertEquals("助眠模式", AppDriver.text(scene, R.id.tv_law_mode));

        // Delayed off starts at 30 minutes. Picking 1 h 15 min stores offtime 75 (60 + 15) and
        // autoOff 1 on the light's state, not on the scene row.
        AppDriver.click(scene, R.id.iv_delay);
        assertEquals("30分钟后关闭", AppDriver.text(scene, R.id.tv_delay_time));
        AppDriver.click(scene, R.id.ll_delay_time);
        pickTime(1, 15);
        assertEquals("1小时15分钟后关闭", AppDriver.text(scene, R.id.tv_delay_time));

        JsonObject stored = backend.store.first("light_scenes", s -> "YJ33000101".equals(Store.text(s, "deviceId")));
        assertEquals(1, stored.get("ligonMancome").getAsInt());
        assertEquals(3, stored.get("sleepMode").getAsInt());
        assertEquals(1, stateOf("autoOff"));
        assertEquals(75, stateOf("offtime"));
        // Starting the same intent again reloads the saved start time and delay text from the
        // server.
        Activity again = AppDriver.start(intent);
        assertEquals("19:30", AppDriver.text(again, R.id.tv_people_come_start));
        assertEquals("1小时15分钟后关闭", AppDriver.text(again, R.id.tv_delay_time));
    }

    @Test
    public void aSceneSavedWithoutASleepModeOffersTheFirstModeAfterAnEdit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneActivity.class);
        // This first start creates the scene row, which the test then edits in the store directly,
        // setting timeonSleepmode 1 with sleepMode 0.
        AppDriver.start(intent.putExtra("devId", "YJ33000101"));
        JsonObject stored = backend.store.first("light_scenes", s -> "YJ33000101".equals(Store.text(s, "deviceId")));
        stored.addProperty("timeonSleepmode", 1);
        stored.addProperty("sleepMode", 0);
        Activity scene = AppDriver.start(intent);
        AppDriver.click(scene, R.id.iv_people_come);
        AppDriver.pass(1100);
        AppDriver.click(scene, R.id.ll_law_mode);
        // Confirming the picker without moving it takes the first mode, stored as sleepMode 2 and
        // shown as the reading mode.
        AppDriver.click(openDialog().findViewById(R.id.tv_confirm));
        AppDriver.pass(1100);
        assertEquals(2, stored.get("sleepMode").getAsInt());
        assertEquals("阅读模式", AppDriver.text(scene, R.id.tv_law_mode));
    }

    @Test
    public void anotherUsersLightIsRefused() {
        signedIn("13900000041");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneActivity.class);
        Activity scene = AppDriver.start(intent.putExtra("devId", "YJ33000101"));
        assertEquals("设备不存在", toast());
        AppDriver.click(scene, R.id.iv_people_come);
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(Url.LIGHT_AI_EDIT)));
        // No scene row is created for the refused light.
        assertEquals(null, backend.store.first("light_scenes", s -> true));
    }
}
