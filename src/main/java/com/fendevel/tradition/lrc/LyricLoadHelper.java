package com.fendevel.tradition.lrc;

import android.util.Log;

import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.constant.QTConstant;
import com.fendevel.tradition.entity.QTLyricSentence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词加载: downloads a song's lyric, parses a timed one into sentences and follows the playback
 * time through them.
 */
public class LyricLoadHelper {

    /**
     * [mm:ss] or [mm:ss.xx]; a line starts with one or more.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)]");

    private LyricListener mLyricListener;
    private List<QTLyricSentence> mLyricSentences = new ArrayList<>();
    private int mIndexOfCurrentSentence = -1;

    public void setLyricListener(LyricListener listener) {
        mLyricListener = listener;
    }

    /**
     * Parses the timed lyric at path into sentences in time order and reports them. A missing
     * file gives no sentences.
     */
    public void loadLyric(String path) {
        // A new list, as the listener keeps the one it was given.
        mLyricSentences = new ArrayList<>();
        mIndexOfCurrentSentence = -1;
        String text = loadTxt(path);
        for (String line : text.split("\\r?\\n")) {
            List<Long> times = new ArrayList<>();
            Matcher matcher = TIME_TAG.matcher(line);
            int textStart = 0;
            while (matcher.find() && matcher.start() == textStart) {
                times.add((long) (Integer.parseInt(matcher.group(1)) * 60000
                        + Float.parseFloat(matcher.group(2)) * 1000));
                textStart = matcher.end();
            }
            for (long time : times) {
                mLyricSentences.add(new QTLyricSentence(time, line.substring(textStart).trim()));
            }
        }
        Collections.sort(mLyricSentences, new Comparator<QTLyricSentence>() {
            @Override
            public int compare(QTLyricSentence lhs, QTLyricSentence rhs) {
                return Long.compare(lhs.getStartTime(), rhs.getStartTime());
            }
        });
        if (mLyricListener != null) {
            mLyricListener.onLyricLoaded(mLyricSentences, mIndexOfCurrentSentence);
        }
    }

    /**
     * Reports the sentence that holds the playback time when it is another than before.
     */
    public void notifyTime(long millisecond) {
        int index = -1;
        while (index + 1 < mLyricSentences.size()
                && mLyricSentences.get(index + 1).getStartTime() <= millisecond) {
            index++;
        }
        if (index != mIndexOfCurrentSentence) {
            mIndexOfCurrentSentence = index;
            if (mLyricListener != null) {
                mLyricListener.onLyricSentenceChanged(index);
            }
        }
    }

    /**
     * The whole file as text, "" when it can't be read.
     */
    public String loadTxt(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException ex) {
            return "";
        }
    }

    /**
     * Downloads the lyric into QTApplication.lrcPath as fileName.lrc for display mode 1, else
     * fileName.txt. Returns the file's path, or null when the download fails. A file that an
     * earlier download left there is kept: the downloads run one after another.
     */
    public String fetchLyricContent(String fileName, String url, int displayMode) {
        File file = new File(QTApplication.lrcPath, fileName + (displayMode == 1 ? ".lrc" : ".txt"));
        if (file.exists()) {
            return file.getPath();
        }
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return file.getPath();
        } catch (IOException ex) {
            Log.e(QTConstant.LOG_TAG, "lyric download failed: " + url, ex);
            file.delete();
            return null;
        }
    }

    public interface LyricListener {
        void onLyricLoaded(List<QTLyricSentence> lyricSentences, int indexOfCurSentence);

        void onLyricSentenceChanged(int indexOfCurSentence);
    }
}
