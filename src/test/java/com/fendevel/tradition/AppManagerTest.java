/*
 * Checks QTAppManager's record of open screens: building two activities records both, with the one
 * built last on top, and exit(app) finishes each and empties the record. A screen-off broadcast
 * sent after exit starts no lock screen, so exit also ends the app's answer to that broadcast.
 */
package com.fendevel.tradition;

import android.content.Intent;

import com.fendevel.tradition.activity.QTMainActivity;
import com.fendevel.tradition.activity.QTWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppManagerTest extends AppHost {

    @Test
    public void exitFinishesEveryScreenAndUnregistersTheReceivers() {
        QTAppManager manager = QTAppManager.getInstance();
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        QTWelcomeActivity welcome = Robolectric.buildActivity(QTWelcomeActivity.class).setup().get();
        assertEquals(2, manager.getActivitySize());
        assertSame(welcome, manager.getTopActivity());
        assertTrue(manager.haveActivity(QTMainActivity.class));

        manager.exit(app);
        assertTrue(main.isFinishing());
        assertTrue(welcome.isFinishing());
        assertEquals(0, manager.getActivitySize());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
