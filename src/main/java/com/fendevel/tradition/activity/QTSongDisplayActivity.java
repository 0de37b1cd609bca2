/*
 * Drives the now-playing screen. It reads the current song and play state from the application's
 * music manager and shows the title, the play/pause buttons and the lyrics. It polls every 500 ms
 * through MyHandler to refresh the seek bar, the time labels and the lyric helper. The base
 * activity's onMusic callbacks reload the lyric and title whenever playback changes. A lyric comes
 * from a cached file under QTApplication.lrcPath, or LyricDownloadAsyncTask downloads it and
 * loadLyric runs again. A seek-bar drag pauses playback, seeks on each change, and resumes only if
 * the song was playing when the drag began.
 */
package com.fendevel.tradition.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.QTBaseActivity;
import com.fendevel.tradition.R;
import com.fendevel.tradition.adapter.LyricAdapter;
import com.fendevel.tradition.entity.QTLyricSentence;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.lrc.LyricLoadHelper;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.widget.QTHeadView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放歌曲是页面
 */
@ContentView(R.layout.activity_display)
public class QTSongDisplayActivity extends QTBaseActivity implements SeekBar.OnSeekBarChangeListener {

    @ViewInject(R.id.display_head)
    private QTHeadView mHead;

    @ViewInject(R.id.display_total_time)
    private TextView mTotalTime;

    @ViewInject(R.id.display_current_time)
    private TextView mCurrentTime;

    @ViewInject(R.id.display_progress)
    private SeekBar mPlaybackSeekBar;

    @ViewInject(R.id.display_bottom_play)
    private ImageView mPlayButton;

    @ViewInject(R.id.display_bottom_pause)
    private ImageView mPauseButton;

    @ViewInject(R.id.display_bottom_next)
    private ImageView mNextButton;

    @ViewInject(R.id.display_bottom_pre)
    private ImageView mPreButton;

    @ViewInject(R.id.display_lyric_list)
    private ListView mLrcListView;

    @ViewInject(R.id.display_lyric_empty)
    private TextView mLrcEmptyText;

    private LyricAdapter mLyricAdapter;

    /**
     * Set in onCreate from the application; every playback command and every position query goes
     * through it.
     */
    private QTBaseServiceManager mManager;
    private MyHandler mHandler;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so the setProgress calls
     * made by refreshSeekProgress never turn into seekTo calls.
     */
    private boolean mIsOnTouch;
    /**
     * Play state captured when a drag starts; onStopTrackingTouch uses it to decide whether to
     * restart playback.
     */
    private boolean mWasPlaying;
    private LyricLoadHelper mLyricLoadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        mManager = ((QTApplication) getApplication()).getMusicManager();

        QTSong playSong = mManager.getPlaySong();
        // With no current song the activity closes and the rest of setup is skipped, including the
        // refresh handler, so refreshSeekProgress never runs.
        if (playSong == null)
            finish();
        else {
            mHead.setTitle(playSong.getSongName());

            // The adapter comes first: a cached timed lyric is reported as soon as it loads.
            mLyricAdapter = new LyricAdapter(this);
            mLrcListView.setAdapter(mLyricAdapter);
            mLyricLoadHelper = new LyricLoadHelper();
            mLyricLoadHelper.setLyricListener(mLyricListener);
            loadLyric(playSong);

            mPlaybackSeekBar.setOnSeekBarChangeListener(this);
            mLrcListView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

            mHandler = new MyHandler(this);
            // The first refresh comes after 500 ms, and from then on MyHandler schedules the next
            // one itself.
            mHandler.sendEmptyMessageDelayed(0, 500L);

            // The buttons and header animation start out matching the manager's current state;
            // later changes arrive through the onMusic callbacks.
            if (mManager.getPlayState() == QTBaseServiceManager.MPS_PLAY) {
                mPlayButton.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.VISIBLE);
                mHead.startDisplayAnimation();
            } else {
                mPlayButton.setVisibility(View.VISIBLE);
                mPauseButton.setVisibility(View.GONE);
                mHead.stopDisplayAnimation();
            }
        }
    }

    /**
     * MyHandler calls this every 500 ms. It copies the manager's position and duration into the
     * seek bar and both labels, then passes the position to the lyric helper.
     */
    public void refreshSeekProgress() {
        QTSong playSong = mManager.getPlaySong();
        if (playSong != null) {
            int position = mManager.position();
            int duration = mManager.duration();

            mPlaybackSeekBar.setProgress(position);
            mPlaybackSeekBar.setMax(duration);

            // The int is formatted as milliseconds since the epoch, so 125000 shows as 02:05. The
            // pattern has no hour field, so 3,700,000 ms shows as 01:40.
            SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
            // Durations, not times of day: the device's time zone must not shift them.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            mCurrentTime.setText(format.format(position));
            mTotalTime.setText(format.format(duration));
            // Progress is set again after setMax because the bar clamps progress to its current
            // max, and the earlier call may have run against a smaller max.
            mPlaybackSeekBar.setProgress(position);
            mPlaybackSeekBar.setMax(duration);
            mLyricLoadHelper.notifyTime(position);
        }
    }

    @Event(R.id.display_bottom_play)
    private void onPlayClick(View v) {
        QTSong playSong = mManager.getPlaySong();
        if (playSong == null)
            return;
        // Play is requested by the current song's id, and the buttons swap at once without waiting
        // for a playback callback.
        mManager.playById(playSong.getSongId());
        mPlayButton.setVisibility(View.GONE);
        mPauseButton.setVisibility(View.VISIBLE);
    }

    @Event(R.id.display_bottom_pause)
    private void onPauseClick(View v) {
        mManager.pause();
        mPlayButton.setVisibility(View.VISIBLE);
        mPauseButton.setVisibility(View.GONE);
    }

    @Event(R.id.display_bottom_next)
    private void onNextClick(View v) {
        // Only the command is sent here; this handler does not touch the title or the lyric.
        mManager.next();
    }

    @Event(R.id.display_bottom_pre)
    private void onPreClick(View v) {
        mManager.pre();
    }

    @Event(R.id.head_left)
    private void onBack(View v) {
        finish();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        // Each playback callback reloads the lyric and title because the song may differ from the
        // one on screen, for example after next or pre.
        loadLyric(song);
        mHead.setTitle(song.getSongName());
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // Nothing to do.
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        loadLyric(song);
        mHead.setTitle(song.getSongName());
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        loadLyric(song);
        mHead.setTitle(song.getSongName());
        mHead.startDisplayAnimation();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks on each change during a drag; outside a drag the changes come from
        // refreshSeekProgress and are ignored here.
        if (mIsOnTouch)
            mManager.seekTo(seekBar.getProgress());
    }

    /**
     * Playback pauses during a drag and, if it was playing, restarts in onStopTrackingTouch by
     * playing the current song by id again.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsOnTouch = true;
        mWasPlaying = mManager.getPlayState() == QTBaseServiceManager.MPS_PLAY;
        mManager.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsOnTouch = false;
        QTSong playSong = mManager.getPlaySong();
        // A drag that starts while paused leaves playback paused at the new position.
        if (playSong != null && mWasPlaying)
            mManager.playById(playSong.getSongId());
    }

    /**
     * Picks one of four views from the song's lyric URL, its display mode and whether the cached
     * file exists: the empty-lyric text, a timed lyric in the list, plain text in the scrolling
     * TextView, or a background download. A null song or a null or empty URL shows the empty text
     * and returns.
     */
    private void loadLyric(QTSong playingSong) {
        if (playingSong == null || playingSong.getLrcUrl() == null || playingSong.getLrcUrl().equals("")) {
            mLrcListView.setVisibility(View.GONE);
            mLrcEmptyText.setVisibility(View.VISIBLE);
            mLrcEmptyText.setText(getResources().getString(R.string.display_empty_lrc));
            return;
        } else {
            mLrcListView.setVisibility(View.VISIBLE);
            mLrcEmptyText.setVisibility(View.GONE);
        }
        // display mode 1 is a timed lyric, anything else is plain text
        String postfix;
        if (playingSong.getLrcDisplayMode() == 1) {
            postfix = ".lrc";
        } else {
            postfix = ".txt";
        }

        // The cache name is the URL's last path segment plus the suffix. URL a/b/123 gives
        // lrcPath/123.lrc in mode 1 and lrcPath/123.txt in any other mode. A URL with no slash
        // gets lastIndexOf -1 and so keeps its whole text.
        String lrcFilePath = QTApplication.lrcPath + "/" + playingSong.getLrcUrl().substring(playingSong.getLrcUrl().lastIndexOf("/") + 1) + postfix;
        File lrcFile = new File(lrcFilePath);
        // There is no cached copy, so the file is downloaded off the main thread and
        // LyricDownloadAsyncTask shows it when it arrives.
        if (!lrcFile.exists()) {
            if (playingSong.getLrcUrl() != null && !playingSong.getLrcUrl().equals("")) {
                // The arguments are the file name, the full URL and the mode as text, in the order
                // LyricDownloadAsyncTask reads them.
                new LyricDownloadAsyncTask(playingSong).execute(playingSong.getLrcUrl()
                                .substring(playingSong.getLrcUrl().lastIndexOf("/") + 1),
                        playingSong.getLrcUrl(), String.valueOf(playingSong.getLrcDisplayMode()));
            } else {
                mLrcListView.setVisibility(View.GONE);
                mLrcEmptyText.setVisibility(View.VISIBLE);
                mLrcEmptyText.setText(getResources().getString(R.string.display_empty_lrc));
            }
        } else {
            if (playingSong.getLrcUrl() != null && !playingSong.getLrcUrl().equals("")) {
                if (playingSong.getLrcDisplayMode() == 1) {
                    // A timed lyric reaches the list through mLyricListener, not through a return
                    // value.
                    mLyricLoadHelper.loadLyric(lrcFilePath);
                } else {
                    // Plain text never enters the list; it takes the place of the empty-lyric text
                    // and is made scrollable.
                    String result = mLyricLoadHelper.loadTxt(lrcFilePath);
                    mLrcListView.setVisibility(View.GONE);
                    mLrcEmptyText.setVisibility(View.VISIBLE);
                    mLrcEmptyText.setText(result);
                    mLrcEmptyText.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Receives LyricLoadHelper's callbacks. A null sentence list is ignored, so any lyric already
     * shown stays.
     */
    private final LyricLoadHelper.LyricListener mLyricListener = new LyricLoadHelper.LyricListener() {

        @Override
        public void onLyricLoaded(List<QTLyricSentence> lyricSentences, int indexOfCurSentence) {
            if (lyricSentences != null) {
                mLyricAdapter.setLyric(lyricSentences);
                mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
                mLyricAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLyricSentenceChanged(int indexOfCurSentence) {
            mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
            mLyricAdapter.notifyDataSetChanged();
            // Scrolls the current sentence to half the list's height from the top over 500 ms,
            // which keeps it near the middle.
            mLrcListView.smoothScrollToPositionFromTop(indexOfCurSentence,
                    mLrcListView.getHeight() / 2, 500);
        }
    };

    /**
     * Holds the activity weakly so queued messages don't keep a closed screen alive. The loop
     * stops once the activity is gone or finishing, because the next message is posted only inside
     * that check.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<QTSongDisplayActivity> mActivity;

        public MyHandler(QTSongDisplayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTSongDisplayActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.refreshSeekProgress();
                sendEmptyMessageDelayed(0, 500L);
            }
        }
    }

    /**
     * params[0] is the file name, params[1] the full URL, and params[2] the display mode as a
     * decimal string, parsed back to int. The result is the local file path, null when the
     * download fails. It is shown only while its song is still the one playing.
     */
    private class LyricDownloadAsyncTask extends AsyncTask<String, Void, String> {
        private final QTSong mSong;

        public LyricDownloadAsyncTask(QTSong song) {
            mSong = song;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; whatever the helper returns goes unchanged to
            // onPostExecute.
            return mLyricLoadHelper.fetchLyricContent(params[0], params[1], Integer.parseInt(params[2]));
        }

        @Override
        protected void onPostExecute(String filePath) {
            QTSong playingSong = mManager.getPlaySong();
            // Drops the result if the song changed during the download, so an earlier song's lyric
            // never replaces the current one.
            if (playingSong == null || playingSong.getSongId() != mSong.getSongId())
                return;
            // A null or empty result shows the empty-lyric text. Otherwise the file is there now,
            // and loadLyric shows it as a cached one.
            if (TextUtils.isEmpty(filePath)) {
                mLrcListView.setVisibility(View.GONE);
                mLrcEmptyText.setVisibility(View.VISIBLE);
                mLrcEmptyText.setText(getResources().getString(R.string.display_empty_lrc));
            } else {
                loadLyric(mSong);
            }
        }
    }

}
