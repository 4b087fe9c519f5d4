/*
 * Tests WorkArrangeActivity as a menu. Each of its three entries starts its screen with a "type"
 * extra and finishes the menu, the close icon finishes it, and a touch swipe on the content view
 * closes it only when the swipe goes far enough downward. Each check builds a new activity through
 * open, because a finishing one can't be used again.
 */
package net.cylalix.app.eyu.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkArrangeActivityTest {

    private WorkArrangeActivity open() {
        return Robolectric.buildActivity(WorkArrangeActivity.class).setup().get();
    }

    @Test
    public void eachEntryOpensItsScreenAndClosesTheMenu() {
        // Type 0 means the independent-create screen, and the other types mean the choose-course
        // screen. getIntExtra defaults to 0, so the 0 case also passes when no type extra is sent.
        int[][] entries = {{R.id.homework_preview_root, 1}, {R.id.homework_test_root, 2}, {R.id.homework_after_root, 0}};
        for (int[] entry : entries) {
            WorkArrangeActivity menu = open();
            assertEquals(View.GONE, menu.findViewById(R.id.answer_sheet_root).getVisibility());
            menu.findViewById(entry[0]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            Class<?> screen = entry[1] == 0 ? WorkIndependentCreateWorkActivity.class : WorkChooseCourseActivity.class;
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertEquals(entry[1], next.getIntExtra("type", 0));
            assertTrue(menu.isFinishing());
        }
        WorkArrangeActivity menu = open();
        menu.findViewById(R.id.close_icon).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void onlyADownwardSwipeOverTwentyFivePixelsCloses() {
        // A 20-pixel downward move stays open, a 60-pixel upward move stays open, and a 40-pixel
        // downward move closes.
        assertFalse(swipe(100, 120).isFinishing());
        assertFalse(swipe(100, 40).isFinishing());
        assertTrue(swipe(100, 140).isFinishing());
    }

    private WorkArrangeActivity swipe(float fromY, float toY) {
        WorkArrangeActivity menu = open();
        View content = menu.findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {fromY, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            // All events share one down and event time and x = 10. The UP event repeats the MOVE's
            // y, so the distance is toY minus fromY. The events go to android.R.id.content, the
            // parent of the activity's layout.
            content.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0));
        }
        return menu;
    }
}
