/*
 * Lets a view be swiped sideways to dismiss. setTouchView makes this layout the view's touch
 * listener. onTouch records the raw X on press, moves the view by the drag distance, and on
 * release or cancel either animates it fully off in the drag's direction and then tells the
 * listener, or animates it back to 0. The threshold is a third of this layout's width, not the
 * touch view's.
 */
package com.fendevel.tradition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 滑动结束布局: the touch view follows a sideways drag; let go past a third of the width, it
 * slides away and the listener is told, else it springs back.
 */
public class QTSlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    private static final long SLIDE_TIME = 200;

    private OnSlidingFinishListener mListener;
    /**
     * Raw screen X, so the view's own translation does not feed back into the measured distance.
     */
    private float mDownX;

    public QTSlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlidingFinishListener(OnSlidingFinishListener listener) {
        mListener = listener;
    }

    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Computed for every event; on ACTION_DOWN it uses the previous press and is not used.
        float distance = event.getRawX() - mDownX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                v.setTranslationX(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a width of 1080 the threshold is 360: a drag of -400 slides left to -1080
                // and finishes, while a drag of 300 springs back.
                if (Math.abs(distance) > getWidth() / 3f) {
                    // signum picks the side, so the view leaves in the direction it was dragged.
                    v.animate().translationX(Math.signum(distance) * getWidth()).setDuration(SLIDE_TIME)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is read when the animation ends, so it is told
                                    // only after the view is fully off.
                                    if (mListener != null) {
                                        mListener.onSlidingFinish();
                                    }
                                }
                            });
                } else {
                    v.animate().translationX(0).setDuration(SLIDE_TIME);
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the later MOVE and UP events coming
        // to this listener.
        return true;
    }

    public interface OnSlidingFinishListener {
        void onSlidingFinish();
    }
}
