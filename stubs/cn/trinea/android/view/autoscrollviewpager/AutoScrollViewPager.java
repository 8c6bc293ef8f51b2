// Replacement written for this app for Trinea's AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager):
// a support ViewPager that moves on to the next page every interval between startAutoScroll() and
// stopAutoScroll(), going back to the first page after the last one when cycling (the default).
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle = true;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (cycle) {
                    setCurrentItem(0, true);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Milliseconds between two moves. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Whether the last page is followed by the first. */
    public void setCycle(boolean isCycle) {
        cycle = isCycle;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(nextPage);
            handler.postDelayed(nextPage, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Off screen it does not move; back on screen it goes on while started.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
