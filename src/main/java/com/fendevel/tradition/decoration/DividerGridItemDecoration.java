/*
 * Draws a horizontal divider under every visible RecyclerView child using the theme's
 * android:listDivider drawable. getItemOffsets reserves the drawable's intrinsic height below each
 * item, and onDraw paints the drawable into that strip across the child's width. When the theme
 * gives no divider, nothing is reserved or drawn.
 */
package com.fendevel.tradition.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider below each row, drawn with the theme's list divider.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads the single theme attribute at index 0; recycle afterwards returns the TypedArray
        // once the drawable has been taken out.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider starts at the child's bottom edge, inside the space getItemOffsets
            // reserved.
            int top = child.getBottom();
            mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
