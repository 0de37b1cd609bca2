/*
 * Frame showing either a spinner with loading text or, with the spinner gone, the failure text;
 * the two setters switch between these states.
 */
package com.fendevel.tradition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendevel.tradition.R;

/**
 * 加载视图: loading, or the network failure that a tap retries.
 */
public class QTLoadingView extends FrameLayout {

    private final View mProgress;
    private final TextView mTextTv;

    public QTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        mProgress = findViewById(R.id.loading_progress);
        mTextTv = (TextView) findViewById(R.id.loading_text);
    }

    public void setLoading() {
        mProgress.setVisibility(View.VISIBLE);
        // Takes a string resource id; the spinner is made visible again, as setNetworkUnreachable
        // hides it.
        mTextTv.setText(R.string.loading);
    }

    public void setNetworkUnreachable() {
        mProgress.setVisibility(View.GONE);
        mTextTv.setText(R.string.loading_failure);
    }
}
