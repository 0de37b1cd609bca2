/*
 * Shows a lock-screen page with a digit-image clock, the date, the current song and playback
 * buttons, and finishes only when the sliding layout reports a completed slide. onCreate loads the
 * views, takes the shared music manager from the application and fills the screen once through
 * initView. While the page is resumed, a Timer thread sends a message every 500 ms to a Handler on
 * the main thread, which calls refreshTime to redraw the clock and advance the arrow animation.
 * The playback callbacks keep the song text and the play/pause button in step with the player.
 */
package com.fendevel.tradition.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.QTBaseActivity;
import com.fendevel.tradition.R;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.media.imp.QTMusicServiceManager;
import com.fendevel.tradition.tools.HelpUtils;
import com.fendevel.tradition.widget.QTSlidingFinishLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁屏页
 */
public class QTLockedActivity extends QTBaseActivity implements QTSlidingFinishLayout.OnSlidingFinishListener, View.OnClickListener {
    /**
     * Each clock digit has its own image view: mHour1/mHour2 hold the tens and ones of the hour,
     * and mMinute1/mMinute2 the same for the minute.
     */
    private ImageView mHour1, mHour2;
    private ImageView mMinute1, mMinute2;
    private TextView mDateText;
    private TextView mSongName, mSongType;
    private ImageView mPlay, mPause;
    private ImageView mNext, mPre;
    private ImageView mUnlockImage;
    private QTMusicServiceManager mServiceManager;
    private QTSlidingFinishLayout mSlidingLayout;
    private RelativeLayout mLockScreenContent;

    /**
     * Built in onCreate on the main thread, so the messages sent from the Timer thread are handled
     * on that thread, where views may be changed.
     */
    private MyHandler mHandler;
    /**
     * Created in onResume and cancelled and cleared in onPause, so the clock ticks only while the
     * page is in the foreground.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Indexed by a decimal digit: entry 0 is the image for zero and entry 9 the image for nine, so
     * a digit from the clock selects its picture directly.
     */
    private final int[] mTimeImageArr = {R.drawable.ic_screen_zero, R.drawable.ic_screen_one, R.drawable.ic_screen_two,
            R.drawable.ic_screen_three, R.drawable.ic_screen_four, R.drawable.ic_screen_five, R.drawable.ic_screen_six,
            R.drawable.ic_screen_seven, R.drawable.ic_screen_eight, R.drawable.ic_screen_nine};
    /**
     * Frames of the unlock arrow animation, shown one per timer tick.
     */
    private final int[] mUnlockImageArr = {R.drawable.ic_lock_screen_arrow_1, R.drawable.ic_lock_screen_arrow_2, R.drawable.ic_lock_screen_arrow_3};
    /**
     * Index of the next arrow frame; refreshTime wraps it back to 0 after it reaches the array
     * length.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //锁屏时显示窗口并解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // These flags let the window show over the keyguard, so the page can appear while the
        // device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_screen);

        findView();
        mPause.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPre.setOnClickListener(this);
        mServiceManager = ((QTApplication) getApplication()).getMusicManager();
        mSlidingLayout.setOnSlidingFinishListener(this);
        // The slide gesture is tracked on the content layout, which the sliding layout moves until
        // it calls onSlidingFinish.
        mSlidingLayout.setTouchView(mLockScreenContent);
        mHandler = new MyHandler(this);

        initView();
    }

    /**
     * 布局
     */
    private void findView() {
        mHour1 = (ImageView) findViewById(R.id.lock_screen_hour_1);
        mHour2 = (ImageView) findViewById(R.id.lock_screen_hour_2);
        mMinute1 = (ImageView) findViewById(R.id.lock_screen_minute_1);
        mMinute2 = (ImageView) findViewById(R.id.lock_screen_minute_2);
        mDateText = (TextView) findViewById(R.id.lock_screen_date);
        mSongName = (TextView) findViewById(R.id.lock_screen_song_name);
        mSongType = (TextView) findViewById(R.id.lock_screen_song_type);
        mPlay = (ImageView) findViewById(R.id.lock_screen_play);
        mPause = (ImageView) findViewById(R.id.lock_screen_pause);
        mNext = (ImageView) findViewById(R.id.lock_screen_next);
        mPre = (ImageView) findViewById(R.id.lock_screen_prev);
        mSlidingLayout = (QTSlidingFinishLayout) findViewById(R.id.lock_screen_sliding_layout);
        mLockScreenContent = (RelativeLayout) findViewById(R.id.lock_screen_content_layout);
        mUnlockImage = (ImageView) findViewById(R.id.lock_screen_unlock_image);
    }

    /**
     * 初始化
     */
    private void initView() {
        /** 音乐 */
        QTSong song = mServiceManager.getPlaySong();
        if (song != null) {
            mSongName.setText(song.getSongName());
            mSongType.setText(song.getSongTypeName());
        }

        // 播放状态 2 表示正在播放
        showPlay(mServiceManager.getPlayState() != QTBaseServiceManager.MPS_PLAY);

        /** 时间 */
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so March gives 2 and is shown as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String weekday = HelpUtils.getCNWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        // For example, 3, 15 and the weekday text give "3月15日" followed by the weekday.
        mDateText.setText(month + "月" + day + "日    " + weekday);

        // Draws the clock at once instead of waiting for the first timer tick.
        setupTimeImage();
    }

    /**
     * 按返回键不执行任何操作
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled java.util.Timer cannot be scheduled again, so a new Timer and TimerTask are
        // made on each resume.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts a message; the view work is
                // done in the handler.
                mHandler.sendEmptyMessage(MyHandler.ACTION_TIME);
            }
        };

        //开始计时器，立即开始，每500毫秒发送一次消息
        mTimer.schedule(mTimerTask, 0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        // Cleared so that a second onPause without a resume does nothing more and the next
        // onResume starts from fresh objects.
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * 实现活动结束方法
     */
    @Override
    public void onSlidingFinish() {
        finish();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // With no song, the text is cleared and the play button is shown.
        showPlay(true);
        mSongName.setText("");
        mSongType.setText("");
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        showPlay(true);
        mSongName.setText(song.getSongName());
        mSongType.setText(song.getSongTypeName());
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        showPlay(false);
        mSongName.setText(song.getSongName());
        mSongType.setText(song.getSongTypeName());
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        // While a song is being prepared the play button is shown, the same as when paused.
        showPlay(true);
        mSongName.setText(song.getSongName());
        mSongType.setText(song.getSongTypeName());
    }

    /**
     * 显示播放图片还是暂停图片
     *
     * @param b true 显示播放图片 false 显示暂停图片
     */
    public void showPlay(boolean b) {
        if (b) {
            mPlay.setVisibility(View.VISIBLE);
            mPause.setVisibility(View.GONE);
        } else {
            mPlay.setVisibility(View.GONE);
            mPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每500毫秒更新一次时间
     */
    public void refreshTime() {
        //时间设置，这里计算的是当前时间
        if (mIndex == mUnlockImageArr.length) {
            mIndex = 0;
        }

        setupTimeImage();

        mUnlockImage.setImageResource(mUnlockImageArr[mIndex]);
        mIndex++;
    }

    private void setupTimeImage() {
        Calendar calendar = Calendar.getInstance();
        // Uses the 24-hour field, so the hour is in 0 to 23 and the minute in 0 to 59; every digit
        // is therefore a valid index into mTimeImageArr.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        int h1_index, h2_index, m1_index, m2_index;

        //时间
        if (hour > 9) {
            // For two-digit values the decimal string is split into its characters: hour 14 gives
            // "14", so the tens image is one and the ones image is four.
            h1_index = Integer.parseInt(String.valueOf(hour).substring(0, 1));
            h2_index = Integer.parseInt(String.valueOf(hour).substring(1, 2));
            mHour1.setImageResource(mTimeImageArr[h1_index]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        } else {
            // A single-digit hour is padded with a leading zero image: hour 7 shows zero then
            // seven.
            h2_index = Integer.parseInt(String.valueOf(hour).substring(0, 1));
            mHour1.setImageResource(mTimeImageArr[0]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        }

        //分钟
        if (min > 9) {
            m1_index = Integer.parseInt(String.valueOf(min).substring(0, 1));
            m2_index = Integer.parseInt(String.valueOf(min).substring(1, 2));
            mMinute1.setImageResource(mTimeImageArr[m1_index]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        } else {
            // Same padding for minutes: minute 5 shows zero then five.
            m2_index = Integer.parseInt(String.valueOf(min).substring(0, 1));
            mMinute1.setImageResource(mTimeImageArr[0]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_screen_prev:
                mServiceManager.pre();
                break;
            case R.id.lock_screen_play:
                // Play resumes the manager's current song by its id; with no current song the tap
                // does nothing.
                QTSong song = mServiceManager.getPlaySong();
                if (song != null) {
                    mServiceManager.playById(song.getSongId());
                }
                break;
            case R.id.lock_screen_pause:
                mServiceManager.pause();
                break;
            case R.id.lock_screen_next:
                mServiceManager.next();
                break;
        }
    }

    private static class MyHandler extends Handler {
        public static final int ACTION_TIME = 0x01;
        public static final int ACTION_UNLOCK = 0x02;

        private final WeakReference<QTLockedActivity> mActivity;

        public MyHandler(QTLockedActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds only a weak reference, so a message that arrives after the
            // activity has been collected is dropped here.
            QTLockedActivity myActivity = mActivity.get();
            if (myActivity == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_TIME:
                    myActivity.refreshTime();
                    break;
                default:
                    break;
            }
        }
    }
}
