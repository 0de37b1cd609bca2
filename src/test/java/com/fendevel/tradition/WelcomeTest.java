package com.fendevel.tradition;

import android.view.View;
import android.widget.ImageView;

import com.fendevel.tradition.activity.QTMainActivity;
import com.fendevel.tradition.activity.QTWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppHost {

    @Test
    public void startOpensMainAfterThreeSeconds() throws Exception {
        assertEquals(3, QTApplication.CHANNEL_ID);
        assertEquals("1.1.3", QTApplication.VERSION_NAME);
        System.out.println("LRC " + QTApplication.lrcPath); assertTrue(QTApplication.lrcPath.endsWith("/QTStory/lrc"));
        assertNotNull(app.getMusicManager().getMusicList());

        QTWelcomeActivity welcome = Robolectric.buildActivity(QTWelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_market).getVisibility());
        advance(2900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        advance(200);
        assertTrue(welcome.isFinishing());
        nextStarted(QTMainActivity.class);
    }
}
