/*
 * A ViewPager that pages through a BannerAdapter by itself. setAdapter wraps the BannerAdapter in
 * a PagerAdapter that builds each page from getView. mScrollTask reposts itself every mInterval
 * ms. startScroll sets the interval and restarts that chain, attaching resumes it when an interval
 * has been set, and detaching removes it. setScrollDuration swaps ViewPager's private scroller by
 * reflection, so scrolls run for a fixed time.
 */
package com.seltevik.smartzyy.common.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.seltevik.smartzyy.adapter.BannerAdapter;

import java.lang.reflect.Field;

/**
 * An auto-scrolling carousel over a BannerAdapter: every interval it moves to the next page,
 * wrapping round after the last, each move taking the scroll duration. It stops while detached.
 */
public class BannerView extends ViewPager {

    private BannerAdapter mAdapter;
    /**
     * Stays 0 until startScroll is called, and onAttachedToWindow resumes only when it is above 0.
     */
    private int mInterval;
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                // With 3 pages and page 2 showing, the target is 0 and smoothScroll is false, so
                // the wrap jumps without animating back across the pages; from page 0 it scrolls
                // smoothly to 1.
                setCurrentItem((getCurrentItem() + 1) % mAdapter.getCount(), getCurrentItem() + 1 < mAdapter.getCount());
            }
            // Reposts even with one page or no adapter, so the chain keeps running and starts
            // moving once the adapter has more pages.
            postDelayed(this, mInterval);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final BannerAdapter adapter) {
        mAdapter = adapter;
        // Calls ViewPager's own setAdapter(PagerAdapter) overload; the captured adapter is used
        // for counts and views.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // No view is recycled: getView gets null each time, and destroyItem throws the
                // page away.
                View view = adapter.getView(position, null);
                view.setContentDescription(adapter.getAdDesc(position));
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** How long one move takes, in ms. */
    public void setScrollDuration(final int duration) {
        try {
            // Reads the private fields mScroller and sInterpolator of ViewPager; if either cannot
            // be found or set, an IllegalStateException is thrown.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Keeps ViewPager's interpolator and ignores the duration each startScroll call asks
            // for, so every scroll on this scroller takes the given time.
            scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves on every interval ms from now on. */
    public void startScroll(int interval) {
        mInterval = interval;
        // Removing first keeps one pending task, so repeated calls do not stack chains that would
        // move faster.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInterval > 0) {
            startScroll(mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain before detaching; the interval is kept, so onAttachedToWindow can
        // restart it.
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
