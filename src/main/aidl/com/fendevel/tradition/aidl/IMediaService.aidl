package com.fendevel.tradition.aidl;

import com.fendevel.tradition.entity.QTSong;

/**
 * The playback service's remote interface, one method a QTBaseServiceManager call.
 */
interface IMediaService {
    void refreshMusicList(in List<QTSong> list);
    List<QTSong> getMusicList();
    void pause();
    void playById(int songId);
    void next();
    void pre();
    void seekTo(int msec);
    int position();
    int duration();
    void setPlayMode(int playMode);
    int getPlayMode();
    int getPlayState();
    QTSong getPlaySong();
    void updateNotification();
    void cancelNotification();
    void exit();
}
