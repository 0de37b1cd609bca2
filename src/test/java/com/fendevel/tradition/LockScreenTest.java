/*
 * Tests QTLockedActivity, which the lock-screen service opens when the screen turns off while a
 * song plays. The single test plays album 2's song 202, sends ACTION_SCREEN_OFF and builds the
 * activity that was started. It then checks the clock digits, the date and the song texts, drives
 * playback through the screen's buttons, and dismisses the screen with a swipe. Last, it destroys
 * the service and shows that a screen-off then opens nothing.
 */
package com.fendevel.tradition;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.tradition.activity.QTLockedActivity;
import com.fendevel.tradition.media.QTBaseServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppHost {

    /**
     * Drawable ids indexed by digit value, so DIGITS[7] is the image expected for a 7 on the
     * clock.
     */
    private static final int[] DIGITS = {R.drawable.ic_screen_zero, R.drawable.ic_screen_one,
            R.drawable.ic_screen_two, R.drawable.ic_screen_three, R.drawable.ic_screen_four,
            R.drawable.ic_screen_five, R.drawable.ic_screen_six, R.drawable.ic_screen_seven,
            R.drawable.ic_screen_eight, R.drawable.ic_screen_nine};

    private QTLockedActivity locked;

    /**
     * Gives the resource id that the ImageView's drawable was made from, for comparison with
     * DIGITS.
     */
    private int digit(int id) {
        return shadowOf(((ImageView) locked.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return text(locked.getWindow().getDecorView(), id);
    }

    /**
     * Sends one touch at the given x and height 100, with down time and event time both set to
     * now.
     */
    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    @Test
    public void screenOffOpensTheLockScreenThatControlsPlayback() throws Exception {
        QTBaseServiceManager manager = app.getMusicManager();
        play(2, 202);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(QTLockedActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from the service's context rather than from an activity, so
        // Android needs FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<QTLockedActivity> controller = Robolectric.buildActivity(QTLockedActivity.class, opened).setup();
        locked = controller.get();

        // Each clock field is split into tens and units: at 09:47 the hours show DIGITS[0] and
        // DIGITS[9] and the minutes DIGITS[4] and DIGITS[7]. The date line is month, day, four
        // spaces and one weekday character from the set.
        Calendar now = Calendar.getInstance();
        assertEquals(DIGITS[now.get(Calendar.HOUR_OF_DAY) / 10], digit(R.id.lock_screen_hour_1));
        assertEquals(DIGITS[now.get(Calendar.HOUR_OF_DAY) % 10], digit(R.id.lock_screen_hour_2));
        assertEquals(DIGITS[now.get(Calendar.MINUTE) / 10], digit(R.id.lock_screen_minute_1));
        assertEquals(DIGITS[now.get(Calendar.MINUTE) % 10], digit(R.id.lock_screen_minute_2));
        assertTrue(text(R.id.lock_screen_date).matches((now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日    星期[日一二三四五六]"));
        assertEquals("狼来了", text(R.id.lock_screen_song_name));
        assertEquals("寓言故事", text(R.id.lock_screen_song_type));

        // Each click is followed by idle so the manager's state change and the button swap have
        // run before the asserts.
        locked.findViewById(R.id.lock_screen_pause).performClick();
        idle();
        assertEquals(QTBaseServiceManager.MPS_PAUSE, manager.getPlayState());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_screen_play).getVisibility());
        locked.findViewById(R.id.lock_screen_play).performClick();
        idle();
        assertEquals(QTBaseServiceManager.MPS_PLAY, manager.getPlayState());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_screen_pause).getVisibility());
        locked.findViewById(R.id.lock_screen_next).performClick();
        idle();
        assertEquals("乌鸦喝水", text(R.id.lock_screen_song_name));
        locked.findViewById(R.id.lock_screen_prev).performClick();
        idle();
        assertEquals("狼来了", text(R.id.lock_screen_song_name));

        // Back leaves the screen open. A 50 px drag springs back to translation 0, while a 240 px
        // drag finishes the screen.
        locked.onBackPressed();
        assertFalse(locked.isFinishing());
        View content = locked.findViewById(R.id.lock_screen_content_layout);
        touch(content, MotionEvent.ACTION_DOWN, 10);
        touch(content, MotionEvent.ACTION_MOVE, 60);
        touch(content, MotionEvent.ACTION_UP, 60);
        advance(500);
        assertFalse(locked.isFinishing());
        assertEquals(0, content.getTranslationX(), 0);
        touch(content, MotionEvent.ACTION_DOWN, 10);
        touch(content, MotionEvent.ACTION_MOVE, 250);
        touch(content, MotionEvent.ACTION_UP, 250);
        advance(500);
        assertTrue(locked.isFinishing());
        controller.pause();

        // With the service destroyed, a later screen-off starts no activity.
        lockScreenService.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
