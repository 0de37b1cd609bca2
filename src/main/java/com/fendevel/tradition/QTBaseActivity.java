/*
 * Base for the app's screens: each registers itself with QTAppManager on create and leaves it on
 * destroy, and each listens for four in-process music broadcasts and turns them into the onMusic
 * hooks, which do nothing here and are overridden by subclasses. Page views are reported to two
 * analytics libraries under the runtime subclass's simple name.
 */
package com.fendevel.tradition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.fendevel.tradition.constant.QTConstant;
import com.fendevel.tradition.entity.QTSong;
import com.umeng.analytics.MobclickAgent;

public class QTBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QTAppManager.getInstance().addActivity(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_PAUSE);
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_PLAY);
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_PREPARE);
        intentFilter.addAction(QTConstant.BROADCAST_MUSIC_NONE);
        // LocalBroadcastManager delivers only broadcasts sent within this process; the receiver
        // stays registered until onDestroy, so hooks fire even while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMusicReceiver, intentFilter);
    }

    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The song extra is read for every action and is null when absent; the none action
            // passes no song to its hook.
            QTSong song = intent.getParcelableExtra(QTConstant.INTENT_SONG);
            if (QTConstant.BROADCAST_MUSIC_PAUSE.equals(action)) {
                onMusicPause(song);
            } else if (QTConstant.BROADCAST_MUSIC_PLAY.equals(action)) {
                onMusicPlay(song);
            } else if (QTConstant.BROADCAST_MUSIC_PREPARE.equals(action)) {
                onMusicPrepare(song);
            } else if (QTConstant.BROADCAST_MUSIC_NONE.equals(action)) {
                onMusicNone();
            }
        }
    };

    protected void onMusicPlay(QTSong song) {

    }

    protected void onMusicPause(QTSong song) {

    }

    protected void onMusicPrepare(QTSong song) {

    }

    protected void onMusicNone() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls are paired in onResume and onPause so each visible span is counted
        // under this page name.
        StatService.onPageStart(this, getClass().getSimpleName());
        StatService.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, getClass().getSimpleName());
        StatService.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from the shared list so getTopActivity and exit no longer see it.
        QTAppManager.getInstance().removeActivity(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMusicReceiver);
    }

}
