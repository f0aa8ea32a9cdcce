/*
 * A main-thread runnable reposts itself every interval once startAutoScroll is called, and it is
 * removed when the view leaves the window.
 */
package com.evtaza.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that turns to the next page by itself every interval. */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 5000;
    private boolean cycle = true;
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page nothing moves, but the runnable keeps rescheduling
            // itself.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (cycle) {
                    // Wrapping jumps to page 0 without animation, so 3 pages go 0, 1, 2, 0. With
                    // cycle off, the pager stays on the last page.
                    setCurrentItem(0, false);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first means repeated calls restart the timer instead of running two chains at
        // double speed.
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, interval);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        startAutoScroll();
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
