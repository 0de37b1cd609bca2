/*
 * Unbound background service that launches the lock screen each time the screen turns off while
 * the service runs. The screen-off receiver is registered through QTAppManager in onCreate and
 * removed with the same instance in onDestroy, so it lives exactly as long as the service.
 */
package com.fendevel.tradition.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fendevel.tradition.QTAppManager;
import com.fendevel.tradition.activity.QTLockedActivity;

/**
 * 锁屏服务: while it runs, turning the screen off opens the lock screen.
 */
public class QTLockScreenService extends Service {

    /**
     * ACTION_SCREEN_OFF reaches only receivers registered at runtime, which is why this one lives
     * in the service rather than the manifest.
     */
    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent locked = new Intent(context, QTLockedActivity.class);
            // A service context has no task of its own, so the activity must start in a new one.
            locked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(locked);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        QTAppManager.getInstance().addBroadcastReceiver(this, mScreenOffReceiver,
                new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is meant only to be started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pass the same receiver instance that onCreate registered, or it cannot be found to
        // remove.
        QTAppManager.getInstance().removeBroadcastReceiver(this, mScreenOffReceiver);
    }
}
