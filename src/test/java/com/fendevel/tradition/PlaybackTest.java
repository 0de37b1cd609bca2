/*
 * Exercises the music manager end to end under Robolectric. The setup registers one local
 * broadcast receiver for the four "broadcast_music_" actions. It then loads the list from
 * songs(2), which the tests expect to hold ids 201 to 204 in order, and starts song 201. Each test
 * therefore begins with the manager playing and with "prepare 201" and "play 201" already
 * recorded. The receiver turns every broadcast into an "action songId" entry in announced, and the
 * tests compare that list exactly to check both which states were announced and their order.
 */
package com.fendevel.tradition;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendevel.tradition.activity.QTSongDisplayActivity;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.media.imp.QTMusicServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppHost {

    private QTMusicServiceManager manager;
    /**
     * Holds one entry per received music broadcast, in arrival order, such as "play 201". JUnit
     * builds a new instance for each test, so every test starts with a fresh list.
     */
    private final List<String> announced = new ArrayList<>();

    @Before
    public void bindAndPlay() throws Exception {
        manager = app.getMusicManager();
        IntentFilter filter = new IntentFilter();
        // Only these four actions reach the receiver. "none" is the action the exit test expects
        // last.
        for (String action : new String[]{"prepare", "play", "pause", "none"}) {
            filter.addAction("broadcast_music_" + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QTSong song = intent.getParcelableExtra("intent_song");
                // The prefix "broadcast_music_" is 16 characters, so substring(16) keeps only the
                // action word: "broadcast_music_pause" carrying song 201 becomes "pause 201". A
                // broadcast without a song extra gives "<action> null" rather than failing.
                announced.add(intent.getAction().substring(16) + " " + (song == null ? null : song.getSongId()));
            }
        }, filter);
        manager.refreshMusicList(songs(2));
        play(201);
    }

    /**
     * Every start in these tests goes through here, pairing playById with idle(), as the tests
     * also do after next(), pre(), seekTo() and exit().
     */
    private void play(int songId) {
        manager.playById(songId);
        idle();
    }

    /**
     * A song counts as playing only when the state is MPS_PLAY and the current song has the given
     * id. A paused manager on the right song fails the first check.
     */
    private void assertPlaying(int songId) {
        assertEquals(QTBaseServiceManager.MPS_PLAY, manager.getPlayState());
        assertEquals(songId, manager.getPlaySong().getSongId());
    }

    @Test
    public void playPauseAndResumeAnnounceEachState() {
        assertPlaying(201);
        manager.pause();
        assertEquals(QTBaseServiceManager.MPS_PAUSE, manager.getPlayState());
        play(201);
        assertPlaying(201);
        // Resuming the paused song through playById adds only "play 201", with no second "prepare
        // 201". The test thus expects the same song to resume instead of being loaded again.
        assertEquals(Arrays.asList("prepare 201", "play 201", "pause 201", "play 201"), announced);
        // StatService here logs each event as "onEvent <id> <label>". This check therefore expects
        // a song_play event labelled with the song id and name joined by a hyphen.
        assertTrue(ShadowLog.getLogsForTag("StatService").stream()
                .anyMatch(log -> log.msg.equals("onEvent song_play 201-龟兔赛跑")));
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        // At the first song pre() leaves 201 playing, and at the last song next() leaves 204
        // playing. Stepping by hand does not wrap, unlike completion in list loop mode.
        manager.pre();
        assertPlaying(201);
        manager.next();
        idle();
        assertPlaying(202);
        manager.pre();
        idle();
        assertPlaying(201);
        play(204);
        manager.next();
        idle();
        assertPlaying(204);
    }

    @Test
    public void seekMovesThePosition() {
        // The manager's duration is expected to equal SONG_DURATION, the amount the completion
        // tests pass to advance() to run one whole song out.
        assertEquals(SONG_DURATION, manager.duration());
        manager.seekTo(60000);
        idle();
        assertEquals(60000, manager.position());
        // After the seek, playback runs on: 60000 plus 2000 gives the expected 62000 ms.
        advance(2000);
        assertEquals(62000, manager.position());
    }

    @Test
    public void completionFollowsThePlayMode() {
        // Each play mode is checked by letting one whole song run out. Single loop restarts 201 at
        // position 0, and order play moves 201 to 202 but leaves 204 current at the end of the
        // list.
        play(204);
        advance(SONG_DURATION);
        assertPlaying(201);   // list loop wraps

        manager.setPlayMode(QTBaseServiceManager.MPM_SINGLE_LOOP_PLAY);
        advance(SONG_DURATION);
        assertPlaying(201);
        assertEquals(0, manager.position());

        manager.setPlayMode(QTBaseServiceManager.MPM_ORDER_PLAY);
        advance(SONG_DURATION);
        assertPlaying(202);
        play(204);
        advance(SONG_DURATION);
        assertEquals(204, manager.getPlaySong().getSongId());

        manager.setPlayMode(QTBaseServiceManager.MPM_RANDOM_PLAY);
        play(203);
        // The list is cleared here so only broadcasts caused by the random-mode completion count.
        // The test expects 203 to stay current and nothing to be sent.
        announced.clear();
        advance(SONG_DURATION);
        assertEquals(203, manager.getPlaySong().getSongId());
        assertTrue(announced.isEmpty());
    }

    @Test
    public void singleLoopLoadsASongAgainAfterAnError() throws Exception {
        // The second argument is the preparation delay, zero here. The error fires 1000 ms into
        // playback, and only for the failing source; songs(2).get(1) is song 202, so every other
        // source gets plain info.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(SONG_DURATION, 0);
        ShadowMediaPlayer.MediaEvent error = info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        DataSource failing = DataSource.toDataSource(songs(2).get(1).getSongFileUrl());
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(failing) ? info
                : new ShadowMediaPlayer.MediaInfo(SONG_DURATION, 0));
        manager.setPlayMode(QTBaseServiceManager.MPM_SINGLE_LOOP_PLAY);
        play(202);
        advance(1500);
        // By 1500 ms the error at 1000 ms has fired and single loop has loaded 202 again. Removing
        // the event keeps that second load from failing too, so the next 2000 ms play through.
        info.removeEvent(error);
        advance(2000);
        assertPlaying(202);
        assertTrue(manager.position() >= 1500);
        // "prepare 202" and "play 202" appear twice: once for play(202) and once for the reload
        // after the error.
        assertEquals(Arrays.asList("prepare 201", "play 201", "prepare 202", "play 202", "prepare 202", "play 202"), announced);
    }

    @Test
    public void exitStopsPlaybackAndTheNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.exit();
        idle();
        // The final broadcast is "none" carrying the song that was playing. Notification id 1, the
        // one the next test reads, is expected to be gone.
        assertEquals("none 201", announced.get(announced.size() - 1));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsAct() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1 with FLAG_ONGOING_EVENT set, so it cannot be
        // swiped away while playing.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("龟兔赛跑", ((TextView) view.findViewById(R.id.nc_song_name)).getText().toString());
        assertEquals("寓言故事", ((TextView) view.findViewById(R.id.nc_song_type)).getText().toString());

        // Each click is followed by idle() before the check. Play/pause pauses 201, next moves to
        // 202, and previous goes back to 201.
        view.findViewById(R.id.nc_control_play_pause).performClick();
        idle();
        assertEquals(QTBaseServiceManager.MPS_PAUSE, manager.getPlayState());
        view.findViewById(R.id.nc_control_next).performClick();
        idle();
        assertPlaying(202);
        view.findViewById(R.id.nc_control_prev).performClick();
        idle();
        assertPlaying(201);

        notification.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(QTSongDisplayActivity.class.getName(), opened.getComponent().getClassName());
        // The flag is expected because this start comes from a notification rather than from
        // inside an activity's task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        view.findViewById(R.id.nc_close).performClick();
        idle();
        // The close button ends playback altogether, leaving MPS_NONE rather than a pause.
        assertEquals(QTBaseServiceManager.MPS_NONE, manager.getPlayState());
    }
}
