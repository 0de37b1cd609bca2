/*
 * Album entity filled by Gson from server JSON and passed between screens as a Parcelable.
 * writeToParcel and CREATOR write and read the fields in the same order and with the same types,
 * so adding a field means changing both together. formatSize turns the stored byte count into the
 * megabyte text shown on the album screen.
 */
package com.fendevel.tradition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * 故事专辑
 */
public class QTAlbum implements Parcelable {

    private int albumId;
    private String albumName;
    private String albumImg;
    private int albumSongFilesNum;
    private String description;
    /**
     * 专辑大小(字节)
     */
    private long size;

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public int getAlbumSongFilesNum() {
        return albumSongFilesNum;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The size in megabytes with one decimal, e.g. 13107200 bytes reads "12.5M".
     */
    public String formatSize() {
        // Float division by 1024 twice gives megabytes; Locale.CHINA fixes '.' as the decimal
        // mark. For example, 83886080 bytes reads "80.0M".
        return String.format(Locale.CHINA, "%.1fM", size / 1024f / 1024f);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(albumImg);
        dest.writeInt(albumSongFilesNum);
        dest.writeString(description);
        // The order here must match the reads in createFromParcel exactly, or fields shift into
        // each other.
        dest.writeLong(size);
    }

    public static final Creator<QTAlbum> CREATOR = new Creator<QTAlbum>() {
        @Override
        public QTAlbum createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and sets the private fields directly,
            // since the class has no setters.
            QTAlbum album = new QTAlbum();
            album.albumId = source.readInt();
            album.albumName = source.readString();
            album.albumImg = source.readString();
            album.albumSongFilesNum = source.readInt();
            album.description = source.readString();
            album.size = source.readLong();
            return album;
        }

        @Override
        public QTAlbum[] newArray(int size) {
            return new QTAlbum[size];
        }
    };
}
