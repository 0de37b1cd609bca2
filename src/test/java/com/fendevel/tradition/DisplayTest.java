/*
 * Tests QTSongDisplayActivity, the now-playing screen, against the content server that AppHost
 * starts. It covers what shows with nothing playing, how the time labels, seek bar and buttons
 * follow and drive the music manager, and how a timed or plain lyric is downloaded into
 * QTApplication.lrcPath and read back from there. Each test loads songs into the music manager
 * before opening the screen, and the display field holds the screen that the text and visibility
 * helpers read.
 */
package com.fendevel.tradition;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.tradition.activity.QTMainActivity;
import com.fendevel.tradition.activity.QTSongDisplayActivity;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.tools.GsonHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DisplayTest extends AppHost {

    /**
     * Both openDisplay and the nextStarted call store their screen here, so text(int) and
     * visibility(int) read whichever screen was opened last.
     */
    private QTSongDisplayActivity display;

    private QTSongDisplayActivity openDisplay() {
        display = Robolectric.buildActivity(QTSongDisplayActivity.class).setup().get();
        return display;
    }

    private String text(int id) {
        return text(display.getWindow().getDecorView(), id);
    }

    private int visibility(int id) {
        return display.findViewById(id).getVisibility();
    }

    /**
     * Passing null makes TimeZone fall back to the system zone, so the Kolkata zone set by one
     * test does not change how later tests format times.
     */
    @After
    public void systemTimeZone() {
        TimeZone.setDefault(null);
    }

    @Test
    public void withNothingPlayingTheHeadSaysSoAndTheScreenFinishes() throws Exception {
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        // With no song loaded, the tap starts no activity and shows the head's message instead,
        // and a display opened directly finishes at once.
        tap(main.findViewById(R.id.main_anim_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.head_state_layout).getVisibility());
        assertEquals("没有正在播放的歌曲噢！", text(main.getWindow().getDecorView(), R.id.head_state_text));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(openDisplay().isFinishing());
    }

    @Test
    public void nowPlayingFollowsAndControlsPlayback() throws Exception {
        // A zone half an hour off a whole hour must not shift the minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        play(1, 103);
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_anim_view));
        display = nextStarted(QTSongDisplayActivity.class);
        QTBaseServiceManager manager = app.getMusicManager();
        assertEquals("亡羊补牢", text(R.id.head_title));
        assertEquals("暂无歌词", text(R.id.display_lyric_empty));
        assertEquals(View.GONE, visibility(R.id.display_lyric_list));
        assertEquals(View.VISIBLE, visibility(R.id.display_bottom_pause));

        // SONG_DURATION is 125000 ms, so the total reads 02:05, and 2000 ms of looper time gives
        // 00:02; the zone's 5:30 offset must not reach these minutes.
        advance(2000);
        assertEquals("00:02", text(R.id.display_current_time));
        assertEquals("02:05", text(R.id.display_total_time));

        SeekBar bar = (SeekBar) display.findViewById(R.id.display_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Starting a drag pauses playback; releasing at 60000 ms seeks there and resumes, so 500
        // ms later the label reads 01:00.
        drag.onStartTrackingTouch(bar);
        assertEquals(QTBaseServiceManager.MPS_PAUSE, manager.getPlayState());
        bar.setProgress(60000);
        drag.onStopTrackingTouch(bar);
        advance(500);
        assertEquals(QTBaseServiceManager.MPS_PLAY, manager.getPlayState());
        assertEquals("01:00", text(R.id.display_current_time));

        tap(display.findViewById(R.id.display_bottom_pause));
        assertEquals(QTBaseServiceManager.MPS_PAUSE, manager.getPlayState());
        assertEquals(View.VISIBLE, visibility(R.id.display_bottom_play));
        tap(display.findViewById(R.id.display_bottom_play));
        assertEquals(QTBaseServiceManager.MPS_PLAY, manager.getPlayState());
        tap(display.findViewById(R.id.display_bottom_next));
        assertEquals("刻舟求剑", text(R.id.head_title));
        tap(display.findViewById(R.id.display_bottom_pre));
        assertEquals("亡羊补牢", text(R.id.head_title));

        // Once the manager has exited, the play button starts nothing and the state stays
        // MPS_NONE.
        manager.exit();
        tap(display.findViewById(R.id.display_bottom_play));
        assertEquals(QTBaseServiceManager.MPS_NONE, manager.getPlayState());

        tap(display.findViewById(R.id.head_left));
        assertTrue(display.isFinishing());
    }

    @Test
    public void timedLyricIsDownloadedOnceAndFollowsPlayback() throws Exception {
        play(1, 101);
        openDisplay();
        idle();
        assertTrue(new File(QTApplication.lrcPath, "shouzhudaitu.lrc").exists());
        ListView lyric = (ListView) display.findViewById(R.id.display_lyric_list);
        assertEquals(View.VISIBLE, lyric.getVisibility());
        assertEquals(11, lyric.getAdapter().getCount());
        assertEquals("等着兔子再撞上来", lyricLine(lyric, 9).getText().toString());

        // At 14 s into song 101 the line at position 4 is current and drawn in pink, and the line
        // before it is not.
        advance(14000);
        int pink = display.getResources().getColor(R.color.pink);
        assertEquals("一头撞在树桩上，死了", lyricLine(lyric, 4).getText().toString());
        assertEquals(pink, lyricLine(lyric, 4).getCurrentTextColor());
        assertTrue(pink != lyricLine(lyric, 3).getCurrentTextColor());

        // With the server stopped, a reopened display still lists 11 lines, so it reads the saved
        // .lrc file; the server is then started again for the host's teardown.
        server.stop();
        display.finish();
        openDisplay();
        idle();
        assertEquals(11, ((ListView) display.findViewById(R.id.display_lyric_list)).getAdapter().getCount());
        startServer();
    }

    @Test
    public void plainLyricShowsItsWholeText() throws Exception {
        // Its server answers only once the screen is open: a screen that waited for the download
        // would get nothing.
        CountDownLatch opened = new CountDownLatch(1);
        // The handler waits up to 3 s for the latch and then answers 200 with the lyric text, or
        // 404 with an empty body if the screen never opened.
        byte[] lyric = fetch("files/huasheitianzu").getBytes(StandardCharsets.UTF_8);
        HttpServer lyricServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lyricServer.createContext("/huasheitianzu", exchange -> {
            boolean answer;
            try {
                answer = opened.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
            exchange.sendResponseHeaders(answer ? 200 : 404, answer ? lyric.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer ? lyric : new byte[0]);
            }
        });
        lyricServer.start();
        // A one-song list points song 102's lyric at the local server with lrcDisplayMode 2, the
        // mode whose whole text goes to display_lyric_empty and is saved as a .txt file.
        app.getMusicManager().refreshMusicList(GsonHelper.json2Songs("{\"state\":1,\"data\":[{\"songId\":102,"
                + "\"songName\":\"画蛇添足\",\"songFileUrl\":\"" + songs(1).get(1).getSongFileUrl() + "\",\"lrcUrl\":"
                + "\"http://127.0.0.1:" + lyricServer.getAddress().getPort() + "/huasheitianzu\",\"lrcDisplayMode\":2}]}").getData());
        app.getMusicManager().playById(102);
        idle();
        openDisplay();
        // Counting down only after openDisplay makes the download finish while the screen is open,
        // and waitFor runs the looper until the text arrives.
        opened.countDown();
        waitFor(() -> text(R.id.display_lyric_empty).endsWith("说完便把酒喝了。\n"));
        lyricServer.stop(0);
        assertTrue(new File(QTApplication.lrcPath, "huasheitianzu.txt").exists());
        assertEquals(View.GONE, visibility(R.id.display_lyric_list));
        assertTrue(text(R.id.display_lyric_empty).startsWith("画蛇添足\n\n楚国有个人"));
        assertTrue(text(R.id.display_lyric_empty).endsWith("说完便把酒喝了。\n"));
    }

    /**
     * Builds a new row from the adapter rather than reading the laid-out ListView, so a position
     * off screen can still be checked.
     */
    private static TextView lyricLine(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list);
    }
}
