/*
 * Holds app-wide constants: the log tag, screen-width breakpoints in pixels, a mutable
 * device-width field that starts at 0, broadcast action strings for music playback commands, and
 * Intent extra keys for passing a URL, a song or an album between screens.
 */
package com.fendevel.tradition.constant;

/**
 * app常量
 */
public class QTConstant {

    /**
     * 日志打印的tag
     */
    public static final String LOG_TAG = "QMTT";

    //设备分辨率(px)
    public static final int SCREEN_WIDTH_1536 = 1536;
    /**
     * Width breakpoints in pixels, listed from widest to narrowest.
     */
    public static final int SCREEN_WIDTH_1080 = 1080;
    public static final int SCREEN_WIDTH_720 = 720;
    public static final int SCREEN_WIDTH_480 = 480;

    //设备宽度
    public static int SCREEN_WIDTH_RES = 0;

    /*
       广播action
     */
    public static final String BROADCAST_MUSIC_PREPARE = "broadcast_music_prepare";
    /**
     * Each action is a distinct string, so a receiver can tell the playback commands apart by
     * exact match.
     */
    public static final String BROADCAST_MUSIC_PLAY = "broadcast_music_play";
    public static final String BROADCAST_MUSIC_CLOSE = "broadcast_music_close";
    public static final String BROADCAST_MUSIC_PRE = "broadcast_music_pre";
    public static final String BROADCAST_MUSIC_NEXT = "broadcast_music_next";
    public static final String BROADCAST_MUSIC_PAUSE = "broadcast_music_pause";
    public static final String BROADCAST_MUSIC_NONE = "broadcast_music_none";
    /**
     * An Intent extra key rather than a broadcast action, named in the same intent_ form as
     * INTENT_SONG and INTENT_ALBUM.
     */
    public static final String INTENT_URL = "intent_url";
    /*
        Activity传递bundle
     */
    public static final String INTENT_SONG = "intent_song";
    public static final String INTENT_ALBUM = "intent_album";

}
