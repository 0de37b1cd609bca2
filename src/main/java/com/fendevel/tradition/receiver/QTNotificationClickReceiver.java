/*
 * Opens the now-playing screen when its broadcast arrives, such as a tap on the notification.
 */
package com.fendevel.tradition.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.tradition.activity.QTSongDisplayActivity;

/**
 * 通知栏点击: opens the now-playing screen.
 */
public class QTNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent display = new Intent(context, QTSongDisplayActivity.class);
        // A receiver's context is not an activity, and starting an activity from such a context
        // requires a new task.
        display.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(display);
    }
}
