/*
 * TextView that shows a song's name; setSong needs a non-null song.
 */
package com.fendevel.tradition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendevel.tradition.entity.QTSong;

/**
 * 歌曲名
 */
public class QTSongView extends TextView {

    public QTSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSong(QTSong song) {
        setText(song.getSongName());
    }
}
