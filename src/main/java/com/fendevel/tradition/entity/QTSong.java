/*
 * Song entity filled by Gson from the server's song lists and passed between screens as a
 * Parcelable. It carries the audio and lyric addresses plus lrcDisplayMode, which the lyric loader
 * uses to pick a .lrc or .txt file. writeToParcel and CREATOR share one field order.
 * formatPlayNumber renders the play count, switching to 万 units from 10000 upward.
 */
package com.fendevel.tradition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * 歌曲
 */
public class QTSong implements Parcelable {

    private int songId;
    private String songName;
    private String songTypeName;
    private String songFileUrl;
    private String lrcUrl;
    /**
     * 1 is a timed lyric, any other value plain text.
     */
    private int lrcDisplayMode;
    /**
     * Play count shown on the album list through formatPlayNumber.
     */
    private int playNumber;

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongTypeName() {
        return songTypeName;
    }

    public String getSongFileUrl() {
        return songFileUrl;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public int getLrcDisplayMode() {
        return lrcDisplayMode;
    }

    /**
     * 试听次数: 9876 stays "9876", 12345 reads "1.2万".
     */
    public String formatPlayNumber() {
        // 10000 itself is not below the bound, so it reads "1.0万".
        if (playNumber < 10000) {
            return String.valueOf(playNumber);
        }
        return String.format(Locale.CHINA, "%.1f万", playNumber / 10000f);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in createFromParcel.
        dest.writeInt(songId);
        dest.writeString(songName);
        dest.writeString(songTypeName);
        dest.writeString(songFileUrl);
        dest.writeString(lrcUrl);
        dest.writeInt(lrcDisplayMode);
        dest.writeInt(playNumber);
    }

    public static final Creator<QTSong> CREATOR = new Creator<QTSong>() {
        @Override
        public QTSong createFromParcel(Parcel source) {
            QTSong song = new QTSong();
            song.songId = source.readInt();
            song.songName = source.readString();
            song.songTypeName = source.readString();
            song.songFileUrl = source.readString();
            song.lrcUrl = source.readString();
            song.lrcDisplayMode = source.readInt();
            song.playNumber = source.readInt();
            return song;
        }

        @Override
        public QTSong[] newArray(int size) {
            return new QTSong[size];
        }
    };
}
