/*
 * Base for request callbacks in which every method does nothing except onError, which logs the
 * failure under LOG_TAG. Subclasses override only the events they need; the Context argument is
 * accepted but not stored.
 */
package com.fendevel.tradition.entity;

import android.content.Context;
import android.util.Log;

import com.fendevel.tradition.constant.QTConstant;

import org.xutils.common.Callback;

/**
 * Base of the screens' request callbacks. A progress callback, so x.http() reports onStarted too.
 */
public class QTCommonCallback implements Callback.ProgressCallback<String> {

    /**
     * The context is neither kept nor used.
     */
    public QTCommonCallback(Context context) {
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(QTConstant.LOG_TAG, "request failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
