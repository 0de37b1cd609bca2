/*
 * Declares the client-facing contract for music playback: replacing and reading the playlist,
 * play, pause, skip and seek, queries for position, duration, mode, state and current song,
 * notification control and exit. The int codes below are shared with QTMusicControl, which stores
 * them, and with QTMusicServiceManager, which passes them through the binder.
 */
package com.fendevel.tradition.media;

import com.fendevel.tradition.entity.QTSong;

import java.util.List;

/**
 * Music Service Manager
 */
public abstract class QTBaseServiceManager {

    /**
     * Play-mode codes for setPlayMode and getPlayMode; QTMusicControl.onCompletion switches on
     * them to choose what plays after a song ends.
     */
    public static final int MPM_LIST_LOOP_PLAY = 0;
    public static final int MPM_ORDER_PLAY = 1;
    public static final int MPM_RANDOM_PLAY = 2;
    public static final int MPM_SINGLE_LOOP_PLAY = 3;

    /**
     * Play-state codes for getPlayState. INVALID marks a player that failed to load or hit an
     * error.
     */
    public static final int MPS_INVALID = 0;
    public static final int MPS_PREPARE = 1;
    public static final int MPS_PLAY = 2;
    public static final int MPS_PAUSE = 3;
    /**
     * NONE (-1) is the state before any song is loaded and after exit.
     */
    public static final int MPS_NONE = -1;

    /**
     * 刷新播放列表
     *
     * @param list 整个播放列表
     */
    public abstract void refreshMusicList(List<QTSong> list);

    /**
     * 获取播放列表
     */
    public abstract List<QTSong> getMusicList();

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 播放
     *
     * @param songId 歌曲ID
     */
    public abstract void playById(int songId);

    /**
     * 下一首
     */
    public abstract void next();

    /**
     * 上一首
     */
    public abstract void pre();

    /**
     * 调整播放位置
     */
    public abstract void seekTo(int msec);

    /**
     * 获取当前播放位置
     */
    public abstract int position();

    /**
     * 获取当前歌曲时长
     */
    public abstract int duration();

    /**
     * 设置播放模式
     */
    public abstract void setPlayMode(int playMode);

    /**
     * 获取播放模式
     */
    public abstract int getPlayMode();

    /**
     * 获取当前播放状态
     */
    public abstract int getPlayState();

    /**
     * 获取播放中的歌曲
     */
    public abstract QTSong getPlaySong();

    /**
     * 更新通知栏目信息
     */
    public abstract void updateNotification();

    /**
     * 取消通知栏目
     */
    public abstract void cancelNotification();

    /**
     * 退出service
     */
    public abstract void exit();

}
