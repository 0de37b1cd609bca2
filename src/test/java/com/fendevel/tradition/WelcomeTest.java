/*
 * Checks the application's fixed settings and the welcome screen. The settings are channel 3,
 * version "1.1.3", a lyrics folder QTStory/lrc on external storage that already exists, and an
 * empty music list at start. The welcome screen is expected to open the main screen after about
 * three seconds and to show a market icon only for some channel ids.
 */
package com.fendevel.tradition;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.tradition.activity.QTMainActivity;
import com.fendevel.tradition.activity.QTWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppHost {

    @Test
    public void startOpensMainAfterThreeSeconds() throws Exception {
        assertEquals(3, QTApplication.CHANNEL_ID);
        assertEquals("1.1.3", QTApplication.VERSION_NAME);
        File lrcFolder = new File(Environment.getExternalStorageDirectory(), "QTStory/lrc");
        assertEquals(lrcFolder.getPath(), QTApplication.lrcPath);
        assertTrue(lrcFolder.isDirectory());
        assertTrue(app.getMusicManager().getMusicList().isEmpty());

        QTWelcomeActivity welcome = Robolectric.buildActivity(QTWelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_market).getVisibility());
        // At 2900 ms nothing has started. At 3100 ms the welcome screen is finishing and the main
        // screen has started, so the delay falls between the two.
        advance(2900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        advance(200);
        assertTrue(welcome.isFinishing());
        nextStarted(QTMainActivity.class);
    }

    @Test
    public void marketIconByChannel() {
        // Each row holds a channel id, the expected drawable resource and the expected visibility.
        // Ids 1 and 37 still get an icon but hidden, and id 2 gets none, written as 0.
        int[][] channels = {{5, R.drawable.ic_market_360, View.VISIBLE}, {6, R.drawable.ic_market_mi, View.VISIBLE},
                {14, R.drawable.ic_market_pp, View.VISIBLE}, {21, R.drawable.ic_market_jinli, View.VISIBLE},
                {1, R.drawable.ic_market_tx, View.GONE}, {37, R.drawable.ic_market_sougou, View.GONE}, {2, 0, View.GONE}};
        for (int[] channel : channels) {
            // CHANNEL_ID is a static field that the screen reads during setup, so it is set before
            // each activity is built.
            QTApplication.CHANNEL_ID = channel[0];
            ImageView market = (ImageView) Robolectric.buildActivity(QTWelcomeActivity.class).setup().get()
                    .findViewById(R.id.welcome_market);
            assertEquals(channel[2], market.getVisibility());
            assertEquals(channel[1], market.getDrawable() == null ? 0 : shadowOf(market.getDrawable()).getCreatedFromResId());
        }
    }
}
