package com.jalrator.yjstar.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.activity.SoundLightSleepActivity;
import com.jalrator.yjstar.utils.Url;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDateTime;

import backend.Backend;
import backend.Store;

/** Jobs #39-#41: the sleep light's controls, its modes and its smart scenes, kept per light on the server. */
public class SleepLightTest extends SleepTestBase {
    private JsonObject light;

    @Before
    public void lightOfTheUser() {
        JsonObject user = signedIn("13800000039");
        light = bind(user, 33, "YJ33000101", "卧室睡眠灯", "张三");
    }

    private JsonObject state() {
        return backend.store.first("lights", l -> "YJ33000101".equals(Store.text(l, "deviceId")));
    }

    private int stateOf(String key) {
        return state().get(key).getAsInt();
    }

    @Test
    public void job39ControlTheLight() {
        report("YJ33000101", night(LocalDateTime.now().minusMinutes(1).format(TIME), "rem 1"));
        Activity screen = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        assertEquals("卧室睡眠灯", AppDriver.text(screen, R.id.tv_device));
        assertEquals("24°", AppDriver.text(screen, R.id.tv_tem));
        assertEquals("50%", AppDriver.text(screen, R.id.tv_hum));
        assertEquals("50%", AppDriver.text(screen, R.id.tv_brightness));

        AppDriver.click(screen, R.id.iv_power);
        assertEquals(1, stateOf("power"));
        AppDriver.click(screen, R.id.rl_sky_light);
        assertEquals(1, stateOf("modeId"));
        AppDriver.click(screen, R.id.ll_mode);
        pick(1);
        assertEquals("助眠模式", AppDriver.text(screen, R.id.tv_mode));
        assertEquals(3, stateOf("modeId"));
        assertEquals(20, stateOf("brightness"));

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
        ((SeekBar) screen.findViewById(R.id.volume_seek_bar)).setProgress(80);
        AppDriver.settle();
        assertEquals(80, stateOf("vol"));
        assertEquals("6", backend.last(Backend.UPDATE_PREFIX + Url.MUSIC_CONTROL).params.get("cmd"));

        Activity again = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        assertEquals("助眠模式", AppDriver.text(again, R.id.tv_mode));
        assertEquals("20%", AppDriver.text(again, R.id.tv_brightness));
        assertEquals(80, ((SeekBar) again.findViewById(R.id.volume_seek_bar)).getProgress());
    }

    @Test
    public void lightOffKeepsItsModesLockedAndSensorlessLightSaysSo() {
        Activity screen = AppDriver.start(withDevices(SoundLightSleepActivity.class, light));
        assertEquals("暂无传感器数据", toast());
        AppDriver.click(screen, R.id.ll_mode);
        AppDriver.click(screen, R.id.rl_sleep_light);
        assertTrue(backend.received.stream().noneMatch(c -> c.path.endsWith(Url.SWITCH_MODE)
                || c.path.endsWith(Url.LIGHT_REGULATE)));
        assertFalse(screen.findViewById(R.id.brightness_seek_bar).isEnabled());
        assertEquals(0, stateOf("power"));
    }
}
