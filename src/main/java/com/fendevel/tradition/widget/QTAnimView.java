/*
 * ImageView that shows the anim_display frame animation and passes start and stop calls straight
 * to it.
 */
package com.fendevel.tradition.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendevel.tradition.R;

/**
 * 播放动画: its frames run while started and stand still when stopped.
 */
public class QTAnimView extends ImageView {

    private final AnimationDrawable mAnimation;

    public QTAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.anim_display);
        // The cast requires anim_display to be an animation-list; any other drawable type throws
        // here.
        mAnimation = (AnimationDrawable) getDrawable();
    }

    public void startDisplayAnimation() {
        mAnimation.start();
    }

    public void stopDisplayAnimation() {
        mAnimation.stop();
    }
}
