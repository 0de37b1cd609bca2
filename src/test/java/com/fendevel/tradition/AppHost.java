package com.fendevel.tradition;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendevel.tradition.activity.QTAlbumSongsActivity;
import com.fendevel.tradition.entity.QTAlbum;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.service.QTLockScreenService;
import com.fendevel.tradition.tools.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric hosts the app here. This does the host's part that Robolectric leaves out, for the
 * tests and the start: the content server replacement, the service that the app starts, the
 * duration of each song that MediaPlayer plays, and the main looper idled while requests run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppHost {

    /** Every song's length as MediaPlayer plays it. */
    public static final int SONG_DURATION = 125000;

    protected QTApplication app;
    protected ContentServer server;
    protected ServiceController<QTLockScreenService> lockScreenService;

    @Before
    public void startHost() throws Exception {
        // The device's external storage is mounted before the app starts and makes its lyric folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (QTApplication) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_DURATION, 0));
        startServer();
        // Robolectric records the binding of QTMusicService first.
        Intent started = shadowOf(app).getAllStartedServices().get(1);
        assertEquals(QTLockScreenService.class.getName(), started.getComponent().getClassName());
        lockScreenService = Robolectric.buildService(QTLockScreenService.class, started).create();
        idle();
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
        // A new process starts with these as the classes give them.
        QTApplication.lrcPath = "/lrc";
        ReflectionHelpers.setStaticField(QTAppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    protected void startServer() throws Exception {
        server = ContentServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's tap; xUtils drops a click that comes within 300 ms of the one before. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(300);
        view.performClick();
        idle();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds, while requests run on
     * their threads; then one frame more, which lays out what changed.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            advance(16);
        }
        advance(16);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The server's answer to a request of the app's. */
    protected String fetch(String path) throws Exception {
        try (InputStream in = new URL(app.getString(R.string.server_url) + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An album's first page of songs. */
    protected List<QTSong> songs(int albumId) throws Exception {
        return GsonHelper.json2Songs(fetch("album/songs?maxId=0&albumId=" + albumId)).getData();
    }

    /** Plays a song of an album's first page, with that page as the play list. */
    protected void play(int albumId, int songId) throws Exception {
        app.getMusicManager().refreshMusicList(songs(albumId));
        app.getMusicManager().playById(songId);
        idle();
    }

    /** The album screen for an album of the server's first page. */
    protected QTAlbumSongsActivity openAlbum(int albumId) throws Exception {
        return openAlbum(GsonHelper.json2Albums(fetch("story/albums?maxId=0")).getData().get(albumId - 1));
    }

    protected QTAlbumSongsActivity openAlbum(QTAlbum album) {
        Intent intent = new Intent(app, QTAlbumSongsActivity.class).putExtra("intent_album", album);
        return Robolectric.buildActivity(QTAlbumSongsActivity.class, intent).setup().get();
    }

    /** A row of a list as the next frame lays it out. */
    protected static View row(RecyclerView list, int position) {
        advance(16);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Builds and shows the activity that the app started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextStarted(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent + " is not " + type.getSimpleName(),
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
