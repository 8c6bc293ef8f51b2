// Replacement written for this app for the SwipeListView library (com.fortysevendeg.swipelistview): a
// ListView whose rows slide their front view aside on a horizontal swipe, left or right, to show the
// back view beneath. A row is a ViewGroup whose LAST child is the front view and whose other
// children make the back view (e.g. a FrameLayout: back first, front last). A tap on the front
// view is reported with onClickFrontView (or closes the open row); dismiss(position) reports onDismiss.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A swipe is taken over once horizontal travel passes the touch slop and exceeds vertical travel
 * on a row that has a front view; the list then gets a cancel, the front follows the finger
 * clamped to half the list width, and on release it snaps open at half the width if moved past a
 * quarter, else shut. openPosition holds at most one open row, and the wrapping adapter reapplies
 * it with openOffset whenever a row's view is built again.
 */
public class SwipeListView extends ListView {

    private BaseSwipeListViewListener swipeListener;
    private final int touchSlop;

    private int openPosition = INVALID_POSITION;
    private float openOffset;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;
    private View swipeFront;
    private float startTranslation;

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    /** Slides the row at position back shut. */
    public void closeAnimate(int position) {
        if (position == openPosition) {
            openPosition = INVALID_POSITION;
        }
        View front = frontAt(position);
        if (front != null) {
            front.animate().translationX(0).setDuration(200).start();
        }
    }

    /** Shuts the row at position and reports it to onDismiss; the rows themselves are the adapter's. */
    public void dismiss(int position) {
        if (position == openPosition) {
            openPosition = INVALID_POSITION;
        }
        View front = frontAt(position);
        if (front != null) {
            front.animate().cancel();
            front.setTranslationX(0);
        }
        if (swipeListener != null) {
            swipeListener.onDismiss(new int[]{position});
        }
    }

    /**
     * The library finds the front and back views by the ids given in its swipeFrontView and
     * swipeBackView attributes; this stub ignores them and takes the last child as the front.
     */
    private static View frontOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    private View frontAt(int position) {
        int index = position - getFirstVisiblePosition();
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return frontOf(getChildAt(index));
    }

    private void frontClicked(View front) {
        if (openPosition != INVALID_POSITION) {
            closeAnimate(openPosition);
            return;
        }
        int position = getPositionForView(front);
        if (position != INVALID_POSITION && swipeListener != null) {
            swipeListener.onClickFrontView(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows a horizontal swipe on a row; true while one is going on. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (!swiping) {
                    if (downPosition == INVALID_POSITION || Math.abs(dx) <= touchSlop
                            || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    View front = frontAt(downPosition);
                    if (front == null) {
                        return false;
                    }
                    if (openPosition != INVALID_POSITION && openPosition != downPosition) {
                        closeAnimate(openPosition);
                    }
                    swiping = true;
                    swipeFront = front;
                    front.animate().cancel();
                    startTranslation = front.getTranslationX();
                    downX = ev.getX();
                    dx = 0;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                float limit = openDistance();
                swipeFront.setTranslationX(Math.max(-limit, Math.min(limit, startTranslation + dx)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    return false;
                }
                swiping = false;
                float t = swipeFront.getTranslationX();
                float distance = openDistance();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(t) > distance / 2) {
                    openPosition = downPosition;
                    openOffset = Math.signum(t) * distance;
                    swipeFront.animate().translationX(openOffset).setDuration(200).start();
                } else {
                    closeAnimate(downPosition);
                }
                swipeFront = null;
                return true;
            }
            default:
                return swiping;
        }
    }

    /** How far an open row's front view stands aside. */
    private float openDistance() {
        // This stub fixes the open distance at half the list width; the library takes it from its
        // swipeOffsetLeft and swipeOffsetRight attributes instead.
        return getWidth() / 2f;
    }

    /** Wraps the caller's adapter to fit each row's front view with its click and open state. */
    private class SwipeAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = adapter.getView(position, convertView, parent);
            View front = frontOf(row);
            View target = front != null ? front : row;
            target.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    frontClicked(v);
                }
            });
            if (front != null) {
                front.animate().cancel();
                front.setTranslationX(position == openPosition ? openOffset : 0);
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
