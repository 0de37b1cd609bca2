/*
 * Shows a splash screen for 3000 ms, then opens QTMainActivity and finishes itself. On creation it
 * starts Baidu statistics, turns off Umeng's automatic activity duration tracking and sets the
 * store badge for the build's channel id. MyHandler runs the delayed step; it holds the activity
 * weakly and skips navigation once the activity is gone or finishing.
 */
package com.fendevel.tradition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.fendevel.tradition.QTApplication;
import com.fendevel.tradition.QTBaseActivity;
import com.fendevel.tradition.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎引导页面
 */
@ContentView(R.layout.activity_welcome)
public class QTWelcomeActivity extends QTBaseActivity {

    @ViewInject(R.id.welcome_market)
    private ImageView mMarketIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        StatService.start(this);
        MobclickAgent.openActivityDurationTrack(false);
        addMarketIcon();

        MyHandler handler = new MyHandler(this);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void toMainActivity() {
        Intent intent = new Intent(this, QTMainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // come back here.
        finish();
    }

    private void addMarketIcon() {
        // The badge is hidden first, so any channel id not listed below shows none. Channels 1 and
        // 37 set an image but keep it hidden.
        mMarketIv.setVisibility(View.GONE);
        switch (QTApplication.CHANNEL_ID) {
            case 1:
                mMarketIv.setImageResource(R.drawable.ic_market_tx);
                mMarketIv.setVisibility(View.GONE);
                break;

            case 5:
                mMarketIv.setImageResource(R.drawable.ic_market_360);
                mMarketIv.setVisibility(View.VISIBLE);
                break;

            case 6:
                mMarketIv.setImageResource(R.drawable.ic_market_mi);
                mMarketIv.setVisibility(View.VISIBLE);
                break;

            case 14:
                mMarketIv.setImageResource(R.drawable.ic_market_pp);
                mMarketIv.setVisibility(View.VISIBLE);
                break;

            case 21:
                mMarketIv.setImageResource(R.drawable.ic_market_jinli);
                mMarketIv.setVisibility(View.VISIBLE);
                break;

            case 37:
                mMarketIv.setImageResource(R.drawable.ic_market_sougou);
                mMarketIv.setVisibility(View.GONE);
                break;

        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<QTWelcomeActivity> mActivity;

        public MyHandler(QTWelcomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QTWelcomeActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing())
                activity.toMainActivity();
        }


    }

}
