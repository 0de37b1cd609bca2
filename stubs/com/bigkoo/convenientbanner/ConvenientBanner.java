/*
 * Stand-in for the ConvenientBanner library's banner: a small working replacement built on the
 * support library's ViewPager. One page an item, made by the creator's holders; a row of indicator
 * dots that follows the page; turning to the next page every given milliseconds while looping is
 * on and there is more than one item; a tap on a page reports that item's index.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private List<T> mDatas;
    private int[] mIndicatorRes;
    private boolean mCanLoop = true;
    private long mTurningTime;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // In this stub the pager holds only the real items, so turning past the last one jumps
            // back to index 0, and setCanLoop only gates this turning. In the library, looping
            // lets the pager scroll on endlessly in both directions, and turning just moves to the
            // next page.
            if (mCanLoop && mDatas != null && mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public ConvenientBanner startTurning(long turningTime) {
        mTurningTime = turningTime;
        removeCallbacks(mTurningTask);
        postDelayed(mTurningTask, turningTime);
        return this;
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<T> datas) {
        mDatas = datas;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = (Holder<T>) holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /**
     * @param indicatorRes the unselected dot, then the selected one
     */
    public ConvenientBanner setPageIndicator(int[] indicatorRes) {
        mIndicatorRes = indicatorRes;
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            mIndicatorLayout.addView(dot);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    private void updateIndicator() {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            boolean selected = i == mViewPager.getCurrentItem();
            ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(mIndicatorRes[selected ? 1 : 0]);
        }
    }
}
