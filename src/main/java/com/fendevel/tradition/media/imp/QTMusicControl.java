/*
 * Drives one MediaPlayer for a Service, holding the playlist, current song, play mode and MPS_
 * play state. A song loads through playById, which calls prepareAsync; onPrepared then starts it,
 * onCompletion chooses the next song by mode, and onError resets the player into INVALID. Each
 * state that sendBroadcast maps to an action posts a local broadcast carrying the song and, except
 * for NONE, rebuilds the foreground notification. The notification's buttons send system
 * broadcasts that mNotificationReceiver, once registered by registerNcBroadcast, routes back into
 * pause, playById, next, pre and cancelNotification.
 */
package com.fendevel.tradition.media.imp;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fendevel.tradition.R;
import com.fendevel.tradition.constant.QTConstant;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.receiver.QTNotificationClickReceiver;
import com.fendevel.tradition.tools.HelpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * QoolMusic control
 */
public class QTMusicControl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Owned playlist; refreshMusicList replaces its contents in place, so the final reference
     * never changes and getMusicList hands out this same object.
     */
    private final ArrayList<QTSong> mMusicList;
    /**
     * Toggle rule for the play/pause button: while playing it pauses, and in any other state it
     * calls playById with the current id, which resumes a paused song or reloads one after
     * INVALID. It reads mSong's id, so a current song must be set.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (QTConstant.BROADCAST_MUSIC_PAUSE.equals(action)) {
                if (mPlayState == QTBaseServiceManager.MPS_PLAY) {
                    pause();
                } else {
                    playById(mSong.getSongId());
                }
            } else if (QTConstant.BROADCAST_MUSIC_NEXT.equals(action)) {
                next();
            } else if (QTConstant.BROADCAST_MUSIC_PRE.equals(action)) {
                pre();
            } else if (QTConstant.BROADCAST_MUSIC_CLOSE.equals(action)) {
                cancelNotification();
            }
        }
    };

    /**
     * One of the MPM_ codes; starts as list loop.
     */
    private int mPlayMode;
    /**
     * One of the MPS_ codes; starts as NONE, so no notification exists until the first song is
     * loaded.
     */
    private int mPlayState;

    private QTSong mSong;
    private final Service mService;
    private final LocalBroadcastManager mBroadcastManager;
    private final MediaPlayer mMediaPlayer;

    /**
     * Listeners are attached before any data source is set, so the first prepareAsync already
     * reports to onPrepared and onError.
     */
    public QTMusicControl(Service service) {
        this.mMusicList = new ArrayList<>();
        this.mService = service;
        this.mBroadcastManager = LocalBroadcastManager.getInstance(service);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);

        this.mPlayMode = QTBaseServiceManager.MPM_LIST_LOOP_PLAY;
        this.mPlayState = QTBaseServiceManager.MPS_NONE;
    }

    // Send local broadcast
    private void sendBroadcast() {
        // Maps the state to an action. INVALID gets none, so nothing is sent and the notification
        // is not touched. Example: PAUSE refreshes the notification with the play icon, then
        // broadcasts BROADCAST_MUSIC_PAUSE with the song extra.
        String intentName = null;
        switch (this.mPlayState) {
            case QTBaseServiceManager.MPS_NONE:
                intentName = QTConstant.BROADCAST_MUSIC_NONE;
                break;
            case QTBaseServiceManager.MPS_INVALID:
                break;
            case QTBaseServiceManager.MPS_PREPARE:
                intentName = QTConstant.BROADCAST_MUSIC_PREPARE;
                break;
            case QTBaseServiceManager.MPS_PAUSE:
                intentName = QTConstant.BROADCAST_MUSIC_PAUSE;
                break;
            case QTBaseServiceManager.MPS_PLAY:
                intentName = QTConstant.BROADCAST_MUSIC_PLAY;
                break;
        }
        // NONE broadcasts but skips updateNotification, because NONE comes from exit and a rebuilt
        // notification would put the service back in the foreground. LocalBroadcastManager
        // delivers only to receivers registered with it, so these intents never reach
        // mNotificationReceiver even when the action strings match.
        if (!TextUtils.isEmpty(intentName)) {
            if (this.mPlayState != QTBaseServiceManager.MPS_NONE) {
                updateNotification();
            }
            Intent intent = new Intent(intentName);
            intent.putExtra(QTConstant.INTENT_SONG, this.mSong);
            this.mBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Copies the elements, so later edits to the caller's list don't change playback order. mSong
     * is kept as it is.
     */
    public void refreshMusicList(List<QTSong> list) {
        this.mMusicList.clear();
        this.mMusicList.addAll(list);
    }

    public List<QTSong> getMusicList() {
        return this.mMusicList;
    }

    /**
     * Acts only while the player reports playing, so a call during PREPARE or when already paused
     * changes nothing and sends nothing.
     */
    public void pause() {
        if (this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.pause();
            this.mPlayState = QTBaseServiceManager.MPS_PAUSE;
            sendBroadcast();
        }
    }

    /**
     * If findSong returns null for the id, mSong is cleared and the player and state are left as
     * they were.
     */
    public void playById(int songId) {
        // Same id means resume rather than reload. While preparing, start() is skipped because
        // MediaPlayer does not accept it in that state; onPrepared starts playback instead. In
        // INVALID the player holds no playable source, so the song is loaded again.
        if (this.mSong != null && this.mSong.getSongId() == songId
                && this.mPlayState != QTBaseServiceManager.MPS_INVALID) {
            if (this.mPlayState != QTBaseServiceManager.MPS_PREPARE) {
                this.mMediaPlayer.start();
                this.mPlayState = QTBaseServiceManager.MPS_PLAY;
                sendBroadcast();
            }
        } else {
            this.mSong = HelpUtils.findSong(this.mMusicList, songId);
            if (this.mSong != null) {
                try {
                    // setDataSource is accepted only in MediaPlayer's Idle state, and reset()
                    // returns the player there from any state.
                    this.mMediaPlayer.reset();
                    this.mMediaPlayer.setDataSource(this.mSong.getSongFileUrl());
                    // prepareAsync returns at once and playback begins in onPrepared. On
                    // IOException the reset player holds nothing, so the state becomes INVALID,
                    // which is not announced.
                    this.mMediaPlayer.prepareAsync();
                    this.mPlayState = QTBaseServiceManager.MPS_PREPARE;
                    sendBroadcast();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.mPlayState = QTBaseServiceManager.MPS_INVALID;
                }
            }
        }
    }

    /**
     * Moves forward one place without wrapping. Example: with 3 songs, index 0 plays index 1,
     * while index 2 gives 2 + 1 == 3 and does nothing, as does an index of -1.
     */
    public void next() {
        int currentIndex = HelpUtils.findSongIndex(this.mMusicList, this.mSong);
        if (currentIndex != -1 && currentIndex + 1 != this.mMusicList.size()) {
            QTSong song = this.mMusicList.get(currentIndex + 1);
            playById(song.getSongId());
        }
    }

    /**
     * Mirror of next: index 0 or -1 does nothing, and index 2 plays index 1.
     */
    public void pre() {
        int currentIndex = HelpUtils.findSongIndex(this.mMusicList, this.mSong);
        if (currentIndex != -1 && currentIndex != 0) {
            QTSong song = mMusicList.get(currentIndex - 1);
            playById(song.getSongId());
        }
    }

    public void exit() {
        // NONE is broadcast before mSong is cleared, so the intent still carries the last song.
        // Afterwards the list is empty, so playById finds nothing until refreshMusicList is called
        // again.
        this.mPlayState = QTBaseServiceManager.MPS_NONE;
        sendBroadcast();

        this.mMediaPlayer.stop();
        this.mMusicList.clear();
        this.mSong = null;
    }

    /**
     * Frees the player when the service is destroyed.
     */
    public void release() {
        // The player cannot be used after release, so this must be the controller's last call;
        // onDestroy makes it so.
        this.mMediaPlayer.release();
    }

    public void seekTo(int msec) {
        // Forwarded without a state check.
        this.mMediaPlayer.seekTo(msec);
    }

    public int position() {
        // A position is read only in PLAY or PAUSE; every other state, PREPARE included, gives 0.
        if (this.mPlayState == QTBaseServiceManager.MPS_PLAY || this.mPlayState == QTBaseServiceManager.MPS_PAUSE) {
            return this.mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int duration() {
        // As in position, only PLAY or PAUSE read getDuration; every other state gives 0.
        if (this.mPlayState != QTBaseServiceManager.MPS_INVALID && this.mPlayState != QTBaseServiceManager.MPS_NONE && this.mMediaPlayer != null) {
            if (this.mPlayState == QTBaseServiceManager.MPS_PLAY || this.mPlayState == QTBaseServiceManager.MPS_PAUSE) {
                return this.mMediaPlayer.getDuration();
            }
        }
        return 0;
    }

    public void setPlayMode(int playMode) {
        // Stored unchecked; a value outside the MPM_ codes matches no case in onCompletion, so
        // nothing follows the song.
        this.mPlayMode = playMode;
    }

    public int getPlayMode() {
        return this.mPlayMode;
    }

    public int getPlayState() {
        return this.mPlayState;
    }

    public QTSong getPlaySong() {
        return this.mSong;
    }

    /**
     * Rebuilds the whole notification each time and posts it through startForeground with id 1.
     * That both shows it and keeps the service in the foreground, and a repeat call replaces it.
     * It reads mSong, so a current song is required.
     */
    public void updateNotification() {
        Context context = this.mService.getApplicationContext();

        Intent intent = new Intent(context, QTNotificationClickReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_notification);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setContentTitle(this.mSong.getSongName())
                .setContentText(this.mSong.getSongTypeName())
                .setSmallIcon(R.drawable.ic_nc_image)
                .setContent(rv)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pIntent)
                .build();
        rv.setTextViewText(R.id.nc_song_name, this.mSong.getSongName());
        rv.setTextViewText(R.id.nc_song_type, this.mSong.getSongTypeName());
        rv.setImageViewResource(R.id.nc_control_prev, R.drawable.ic_nc_prev);
        // Button icon follows the state: PLAY shows the pause icon, and every other state shows
        // the play icon.
        if (getPlayState() == QTBaseServiceManager.MPS_PLAY) {
            rv.setImageViewResource(R.id.nc_control_play_pause, R.drawable.ic_nc_pause);
        } else {
            rv.setImageViewResource(R.id.nc_control_play_pause, R.drawable.ic_nc_play);
        }
        // Marks the notification as ongoing, so the user cannot swipe it away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Listen click pause button
        Intent pause = new Intent(QTConstant.BROADCAST_MUSIC_PAUSE);
        pause.setAction(QTConstant.BROADCAST_MUSIC_PAUSE);
        // Each button gets its own action and request code (1 to 4), so the four PendingIntents
        // don't overwrite one another.
        PendingIntent pausePIntent = PendingIntent.getBroadcast(context, 1, pause, 0);
        rv.setOnClickPendingIntent(R.id.nc_control_play_pause, pausePIntent);
        // Listen click next button
        Intent next = new Intent(QTConstant.BROADCAST_MUSIC_NEXT);
        next.setAction(QTConstant.BROADCAST_MUSIC_NEXT);
        PendingIntent nextPIntent = PendingIntent.getBroadcast(context, 2, next, 0);
        rv.setOnClickPendingIntent(R.id.nc_control_next, nextPIntent);
        // Listen click pre button
        Intent pre = new Intent(QTConstant.BROADCAST_MUSIC_PRE);
        pre.setAction(QTConstant.BROADCAST_MUSIC_PRE);
        PendingIntent prePIntent = PendingIntent.getBroadcast(context, 3, pre, 0);
        rv.setOnClickPendingIntent(R.id.nc_control_prev, prePIntent);
        // Listen click close button
        Intent exit = new Intent(QTConstant.BROADCAST_MUSIC_CLOSE);
        exit.setAction(QTConstant.BROADCAST_MUSIC_CLOSE);
        PendingIntent closePIntent = PendingIntent.getBroadcast(context, 4, exit, 0);
        rv.setOnClickPendingIntent(R.id.nc_close, closePIntent);

        this.mService.startForeground(1, notification);
    }

    public void cancelNotification() {
        // stopForeground(true) removes the notification first, and exit then sets NONE, which does
        // not rebuild it.
        this.mService.stopForeground(true);
        exit();
    }

    public void registerNcBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_PAUSE);
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_NEXT);
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_PRE);
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_CLOSE);
        // Registered on the service context because PendingIntent.getBroadcast sends through the
        // system, not LocalBroadcastManager. It must be paired with unregisterNcBroadcast, which
        // QTMusicService does in onDestroy.
        this.mService.registerReceiver(mNotificationReceiver, intentFilter);
    }

    public void unregisterNcBroadcast() {
        this.mService.unregisterReceiver(mNotificationReceiver);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // List loop returns to the first item after the last one. Order play stops at the end
        // because next() does not wrap. Single loop calls playById with the same id, which only
        // calls start() and replays from the beginning, or loads the song again after an error.
        switch (this.mPlayMode) {
            case QTBaseServiceManager.MPM_LIST_LOOP_PLAY:
                // An empty list plays nothing. Example: in list [A, B, C], finishing C plays A
                // through playById, which loads it because the id differs; finishing A calls next
                // and plays B. mSong must be non-null here.
                if (this.mMusicList.size() != 0) {
                    if (this.mMusicList.get(this.mMusicList.size() - 1).getSongId() == this.mSong.getSongId()) {
                        playById(this.mMusicList.get(0).getSongId());
                    } else {
                        next();
                    }
                }
                break;
            case QTBaseServiceManager.MPM_ORDER_PLAY:
                next();
                break;
            // Random mode has no body, so nothing further plays.
            case QTBaseServiceManager.MPM_RANDOM_PLAY:
                break;
            case QTBaseServiceManager.MPM_SINGLE_LOOP_PLAY:
                playById(this.mSong.getSongId());
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // start() is legal here because preparation is done; the PLAY broadcast also refreshes the
        // notification to show the pause icon.
        this.mMediaPlayer.start();
        this.mPlayState = QTBaseServiceManager.MPS_PLAY;
        sendBroadcast();

        // Both events get an "id-name" label; for example, id 7 named Song gives "7-Song".
        HelpUtils.bPoint("song_play", "" + this.mSong.getSongId() + "-" + this.mSong.getSongName());
        HelpUtils.uPoint("story_song", "" + this.mSong.getSongId() + "-" + this.mSong.getSongName());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only reset() leads out of the error state; INVALID makes playById load the song again.
        this.mMediaPlayer.reset();
        this.mPlayState = QTBaseServiceManager.MPS_INVALID;
        // Returning false means the error is not handled, so MediaPlayer also calls onCompletion,
        // which moves on by play mode. With the state already INVALID, single loop loads the same
        // song again.
        return false;
    }
}
