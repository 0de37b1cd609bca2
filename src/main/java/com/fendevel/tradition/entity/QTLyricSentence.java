/*
 * Immutable pair of a sentence's start time in milliseconds and its text, read by the lyric loader
 * for sorting and by the lyric list for display.
 */
package com.fendevel.tradition.entity;

/**
 * 一句歌词
 */
public class QTLyricSentence {

    /**
     * 开始时间(毫秒)
     */
    private final long mStartTime;
    private final String mContentText;

    public QTLyricSentence(long startTime, String contentText) {
        mStartTime = startTime;
        mContentText = contentText;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getContentText() {
        return mContentText;
    }
}
