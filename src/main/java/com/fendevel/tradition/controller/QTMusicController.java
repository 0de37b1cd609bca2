/*
 * Routes user play requests to the application-wide music manager, reached through the application
 * context, which holds the current song, the play state and the play list. playSong decides
 * whether to load a new list and start the chosen song, replay the same song, or just open the
 * playback display screen. toSongActivity opens that screen only while a song is in MPS_PLAY, and
 * otherwise shows a failure hint on the given header view.
 */
package com.fendevel.tradition.controller;

import android.content.Context;
import android.content.Intent;

import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.R;
import com.fendevel.tradition.activity.QTSongDisplayActivity;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.widget.QTHeadView;

import java.util.List;

/**
 * 服务控制器
 */
public class QTMusicController {

    /**
     * 多个歌曲中，播放指定的歌曲
     */
    public void playSong(Context context, List<QTSong> list, QTSong song) {
        // The cast requires the app's Application class to be QTApplication; any other type throws
        // ClassCastException.
        QTApplication application = (QTApplication) context.getApplicationContext();
        QTBaseServiceManager manager = application.getMusicManager();

        QTSong nowSong = manager.getPlaySong();
        if (null == nowSong) {//没有播放过
            // The new list is installed before playById is called with the chosen song's id.
            manager.refreshMusicList(list);
            manager.playById(song.getSongId());
        } else {
            // Songs are matched by id with ==, e.g. tapping song 7 while song 7 is playing opens
            // the display instead of restarting it.
            if (nowSong.getSongId() == song.getSongId()) {//播放的是同一首歌，那么如果当前是播放状态，就直接进入展示播放界面，否则重新播放
                // Only MPS_PLAY opens the display screen. Any other state replays the same
                // song without reloading the list.
                if (manager.getPlayState() == QTBaseServiceManager.MPS_PLAY) {
                    context.startActivity(new Intent(context, QTSongDisplayActivity.class));
                } else {
                    manager.playById(song.getSongId());
                }
            } else {//播放的不是同一首歌，重新播放
                // A different song, e.g. current id 7 and tapped id 9, replaces the list and then
                // plays id 9.
                manager.refreshMusicList(list);
                manager.playById(song.getSongId());
            }
        }
    }

    /**
     * 进入音乐播放页面
     */
    public void toSongActivity(Context context, QTHeadView headView) {
        // Same manager lookup as playSong, with the same QTApplication cast requirement.
        QTApplication application = (QTApplication) context.getApplicationContext();
        QTBaseServiceManager manager = application.getMusicManager();

        QTSong nowSong = manager.getPlaySong();
        // The display screen opens only with a current song in MPS_PLAY. A null headView means
        // no hint is shown.
        if (nowSong == null || manager.getPlayState() != QTBaseServiceManager.MPS_PLAY) { //没有歌曲在播放，则显示提示信息
            if (null != headView) {
                headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "没有正在播放的歌曲噢！");
            }
        } else {//进入歌曲播放界面
            context.startActivity(new Intent(context, QTSongDisplayActivity.class));
        }
    }
}
