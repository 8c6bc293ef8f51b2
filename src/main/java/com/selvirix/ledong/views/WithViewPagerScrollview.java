/*
 * A ScrollView that only takes a gesture when it moves at least as far vertically as horizontally,
 * leaving horizontal drags to a nested child. Interception needs both the ScrollView's own
 * decision and the gesture detector's onScroll result. Once a gesture is judged horizontal,
 * canScroll stays false until ACTION_UP resets it.
 */
package com.selvirix.ledong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 处理ScrollView嵌套ViewPager滑动冲突
 *
 */
public class WithViewPagerScrollview extends ScrollView {

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    private boolean canScroll;

    public WithViewPagerScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        canScroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            canScroll = true;
        }
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports vertical scrolling as possible in both directions, whatever the content
        // position.
        return true;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (canScroll) {
                // Example: distanceY 3 and distanceX 8 make the gesture horizontal, so canScroll
                // becomes false and later moves in the same gesture are not intercepted.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }
}
