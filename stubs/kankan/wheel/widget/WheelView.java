// Replacement written for this app for android-wheel's WheelView (kankan.wheel): a vertical wheel of its
// adapter's texts, the current item in the middle between two lines and a few fading items around it;
// turned by drag, fling, a tap on a neighbour or setCurrentItem, telling its listeners each change.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

    /**
     * This is fixed at five here, while the library's WheelView lets setVisibleItems change how
     * many items show.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_SIZE = 20;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Only changing listeners are kept here; the library's WheelView also tells scrolling and
     * clicking listeners, which have no counterpart in this class.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** How far (px) the items are drawn below their resting place; > 0 brings earlier items nearer the middle. */
    private float offset;
    /** While true the scroller only brings offset back to 0; otherwise (fling) it turns the wheel. */
    private boolean settling;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    if (settling) {
                        settling = false;
                        offset = 0;
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByPixels(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                settling = false;
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int steps = Math.round((e.getY() - getHeight() / 2f - offset) / itemHeight());
                if (steps != 0) {
                    setCurrentItem(currentItem + steps, true);
                }
                return true;
            }
        });
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only the text adapter of this stub is taken, while the library's setViewAdapter takes any
     * WheelViewAdapter, whose items are views.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        // The new items may be fewer: the current index is kept, within range.
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        scroller.forceFinished(true);
        settling = false;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Out-of-range indices wrap round on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int steps = index - currentItem;
        if (cyclic && Math.abs(steps) > count / 2) {
            steps -= Integer.signum(steps) * count;
        }
        steps = Math.max(-VISIBLE_ITEMS, Math.min(VISIBLE_ITEMS, steps));
        scroller.forceFinished(true);
        // Listeners hear once, with the target index, even when animated, whereas the library's
        // wheel turns item by item and tells them at each step.
        changeCurrent(index);
        if (animated && getHeight() > 0) {
            // The old item stays in the middle for now and glides away.
            offset = steps * itemHeight();
            startSettle();
        } else {
            settling = false;
            offset = 0;
        }
        invalidate();
    }

    /**
     * Listeners can't be removed here, while the library's WheelView has removeChangingListener.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private float textSizePx() {
        int sp = adapter == null ? DEFAULT_TEXT_SIZE : adapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return Math.max(1f, Math.round(textSizePx() * 2.2f));
    }

    /** Moves the items by dy px (> 0 downwards), turning the wheel one item per item height. */
    private void scrollByPixels(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            offset = 0;
            return;
        }
        float h = itemHeight();
        offset += dy;
        while (offset >= h / 2 && (cyclic || currentItem > 0)) {
            offset -= h;
            changeCurrent(cyclic ? (currentItem - 1 + count) % count : currentItem - 1);
        }
        while (offset <= -h / 2 && (cyclic || currentItem < count - 1)) {
            offset += h;
            changeCurrent(cyclic ? (currentItem + 1) % count : currentItem + 1);
        }
        if (!cyclic) {
            if (currentItem == 0) {
                offset = Math.min(offset, h / 3);
            }
            if (currentItem == count - 1) {
                offset = Math.max(offset, -h / 3);
            }
        }
        invalidate();
    }

    private boolean atStop() {
        if (cyclic) {
            return false;
        }
        float h = itemHeight();
        return (currentItem == 0 && offset >= h / 3 - 0.5f)
                || (currentItem == getItemsCount() - 1 && offset <= -h / 3 + 0.5f);
    }

    /** Brings the current item back to the middle. */
    private void startSettle() {
        if (Math.round(offset) == 0) {
            offset = 0;
            invalidate();
            return;
        }
        settling = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -Math.round(offset), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int dy = y - lastScrollY;
        lastScrollY = y;
        if (settling) {
            offset += dy;
            if (scroller.isFinished()) {
                settling = false;
                offset = 0;
            }
        } else {
            scrollByPixels(dy);
            if (scroller.isFinished() || atStop()) {
                scroller.forceFinished(true);
                startSettle();
            }
        }
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        ViewParent parent = getParent();
        if (action == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            startSettle();
        }
        return true;
    }

    private void applyStyle() {
        textPaint.setTextSize(textSizePx());
        textPaint.setColor(adapter == null ? Color.BLACK : adapter.getTextColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyStyle();
        float widest = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            widest = Math.max(widest, textPaint.measureText(adapter.getText(i).toString()));
        }
        int width = (int) Math.ceil(widest + textSizePx() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * This draws two lines and fades the text, where the library's wheel draws a centre drawable
     * and top and bottom shadows instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(left, centreY - h / 2, right, centreY - h / 2, linePaint);
        canvas.drawLine(left, centreY + h / 2, right, centreY + h / 2, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        applyStyle();
        int baseAlpha = Color.alpha(textPaint.getColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        float halfHeight = Math.max(1f, getHeight() / 2f);
        float available = Math.max(0, right - left);
        int around = (int) (halfHeight / h) + 2;
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        for (int i = -around; i <= around; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centreY + i * h + offset;
            float distance = Math.min(1f, Math.abs(y - centreY) / halfHeight);
            textPaint.setAlpha((int) (baseAlpha * (1f - 0.7f * distance)));
            CharSequence text = TextUtils.ellipsize(adapter.getText(index), textPaint, available, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), (left + right) / 2f, y + baseline, textPaint);
        }
        canvas.restore();
    }
}
