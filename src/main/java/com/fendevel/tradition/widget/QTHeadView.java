/*
 * Title bar built from view_head, exposing the title, the back control's visibility, the play
 * animation and a state strip. showHeadStateAnim colours and fills the strip, shows it and
 * schedules mHideStateTask to hide it after STATE_SHOW_TIME. Each call cancels the pending hide,
 * so the strip stays two seconds after the latest message rather than the first.
 */
package com.fendevel.tradition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.tradition.R;

/**
 * 标题栏: back, title, the play animation and a state strip that shows a message for a moment.
 */
public class QTHeadView extends RelativeLayout {

    /**
     * Milliseconds the state strip stays visible.
     */
    private static final long STATE_SHOW_TIME = 2000;

    private final View mLeftView;
    private final TextView mTitleTv;
    private final QTAnimView mAnimView;
    private final View mStateLayout;
    private final ImageView mStateIv;
    private final TextView mStateTv;

    /**
     * A single instance, so removeCallbacks can find and cancel the earlier posting.
     */
    private final Runnable mHideStateTask = new Runnable() {
        @Override
        public void run() {
            mStateLayout.setVisibility(View.GONE);
        }
    };

    public QTHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.head_bg_color);
        // Inflating with this view as parent makes the layout's children its own, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_head, this);
        mLeftView = findViewById(R.id.head_left);
        mTitleTv = (TextView) findViewById(R.id.head_title);
        mAnimView = (QTAnimView) findViewById(R.id.head_anim);
        mStateLayout = findViewById(R.id.head_state_layout);
        mStateIv = (ImageView) findViewById(R.id.head_state_icon);
        mStateTv = (TextView) findViewById(R.id.head_state_text);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setBackVisibility(int visibility) {
        mLeftView.setVisibility(visibility);
    }

    public void startDisplayAnimation() {
        mAnimView.startDisplayAnimation();
    }

    public void stopDisplayAnimation() {
        mAnimView.stopDisplayAnimation();
    }

    public void showHeadStateAnim(int iconRes, int colorRes, String text) {
        // colorRes is a colour resource id, resolved here, not a colour value.
        mStateLayout.setBackgroundColor(getResources().getColor(colorRes));
        mStateIv.setImageResource(iconRes);
        mStateTv.setText(text);
        mStateLayout.setVisibility(View.VISIBLE);
        // Without the removal, an earlier hide would cut a later message short: messages at 0 ms
        // and 1500 ms would hide at 2000 ms instead of 3500 ms.
        removeCallbacks(mHideStateTask);
        postDelayed(mHideStateTask, STATE_SHOW_TIME);
    }
}
