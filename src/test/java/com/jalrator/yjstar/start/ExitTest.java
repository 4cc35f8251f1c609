/*
 * Checks MainActivity's double-back exit: a first back press shows only the warning toast, a
 * second press soon after finishes MainActivity and the screen opened over it, and a second press
 * after the window only warns again.
 */
package com.jalrator.yjstar.start;

import static com.jalrator.yjstar.AppDriver.click;
import static com.jalrator.yjstar.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Back twice within two seconds on MainActivity finishes every open activity. */
public class ExitTest extends AppTest {

    /**
     * Calls onKeyDown directly with a key-down event, skipping window dispatch, so only the
     * activity's own back handling runs.
     */
    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceFinishesEveryActivity() {
        Activity main = openApp();
        click(main, R.id.ll_search);
        // search is kept to check that the exit also finishes an activity other than the one
        // pressed.
        Activity search = next(main);

        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing() && search.isFinishing());
    }

    @Test
    public void secondBackAfterTwoSecondsOnlyWarnsAgain() throws InterruptedException {
        Activity main = openApp();
        back(main);
        Thread.sleep(2100); // the app times the two presses by the wall clock
        // Clearing recorded toasts makes the next assertion see a toast from the second press, not
        // the one left by the first.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
