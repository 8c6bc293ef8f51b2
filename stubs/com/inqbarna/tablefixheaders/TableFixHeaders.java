// Replacement written for this app for the TableFixHeaders library (com.inqbarna.tablefixheaders): a table
// built from a TableAdapter, one child view per cell sized by getWidth/getHeight, whose header row
// (row -1) and header column (column -1) stay in place while the body scrolls by drag or fling.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each rebuild gives every cell of the adapter a child view at once, and an old view is passed
 * back as convertView only to the same row, column and type. The left and top arrays hold running
 * sums of the adapter's sizes, so column -1 starts at 0 and column 0 starts at the header width.
 * moveTo shifts body cells by the clamped scroll offset while header cells stay put, and
 * dispatchDraw clips body cells to the area past the headers. A touch that moves past the slop in
 * a direction that can scroll becomes a drag, and a fast release hands the offset to a Scroller
 * fling, which computeScroll reads back.
 */
public class TableFixHeaders extends ViewGroup {

    private static class Cell {
        final int row;
        final int column;
        final int type;
        final View view;

        Cell(int row, int column, int type, View view) {
            this.row = row;
            this.column = column;
            this.type = type;
            this.view = view;
        }
    }

    private TableAdapter adapter;
    /** In drawing order: body, header row, header column, corner. */
    private final List<Cell> cells = new ArrayList<Cell>();
    /** Index 0 is the header column / row, index i + 1 column / row i. */
    private int[] widths = {0};
    private int[] heights = {0};
    private int[] columnLeft = {0};
    private int[] rowTop = {0};
    private int totalWidth;
    private int totalHeight;
    private int offsetX;
    private int offsetY;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setAdapter(TableAdapter tableAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = tableAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scroller.forceFinished(true);
        offsetX = 0;
        offsetY = 0;
        rebuild();
    }

    /**
     * The library builds views only for cells on screen and recycles the rest by item view type;
     * this stub creates and lays out one view for every cell of the table on each rebuild.
     */
    private void rebuild() {
        Map<String, Cell> old = new HashMap<String, Cell>();
        for (Cell cell : cells) {
            old.put(cell.row + "," + cell.column, cell);
        }
        removeAllViews();
        cells.clear();
        int rows = adapter == null ? 0 : adapter.getRowCount();
        int columns = adapter == null ? 0 : adapter.getColumnCount();
        widths = new int[columns + 1];
        columnLeft = new int[columns + 1];
        heights = new int[rows + 1];
        rowTop = new int[rows + 1];
        if (adapter != null) {
            totalWidth = 0;
            for (int c = -1; c < columns; c++) {
                widths[c + 1] = adapter.getWidth(c);
                columnLeft[c + 1] = totalWidth;
                totalWidth += widths[c + 1];
            }
            totalHeight = 0;
            for (int r = -1; r < rows; r++) {
                heights[r + 1] = adapter.getHeight(r);
                rowTop[r + 1] = totalHeight;
                totalHeight += heights[r + 1];
            }
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    addCell(r, c, old);
                }
            }
            for (int c = 0; c < columns; c++) {
                addCell(-1, c, old);
            }
            for (int r = 0; r < rows; r++) {
                addCell(r, -1, old);
            }
            addCell(-1, -1, old);
        } else {
            totalWidth = 0;
            totalHeight = 0;
        }
        requestLayout();
        invalidate();
    }

    private void addCell(int row, int column, Map<String, Cell> old) {
        int type = adapter.getItemViewType(row, column);
        Cell previous = old.get(row + "," + column);
        View convertView = previous != null && previous.type == type ? previous.view : null;
        View view = adapter.getView(row, column, convertView, this);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
        cells.add(new Cell(row, column, type, view));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (Cell cell : cells) {
            cell.view.measure(MeasureSpec.makeMeasureSpec(widths[cell.column + 1], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heights[cell.row + 1], MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(Math.max(totalWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(totalHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        moveTo(offsetX, offsetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveTo(offsetX, offsetY);
    }

    private int maxOffsetX() {
        return Math.max(0, totalWidth - getWidth());
    }

    private int maxOffsetY() {
        return Math.max(0, totalHeight - getHeight());
    }

    /** Scrolls the body to (x, y), kept in range, and places every cell. */
    private void moveTo(int x, int y) {
        offsetX = Math.max(0, Math.min(maxOffsetX(), x));
        offsetY = Math.max(0, Math.min(maxOffsetY(), y));
        for (Cell cell : cells) {
            int left = columnLeft[cell.column + 1] - (cell.column == -1 ? 0 : offsetX);
            int top = rowTop[cell.row + 1] - (cell.row == -1 ? 0 : offsetY);
            cell.view.layout(left, top, left + widths[cell.column + 1], top + heights[cell.row + 1]);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Body cells only show right of the header column and below the header row.
        long drawingTime = getDrawingTime();
        for (Cell cell : cells) {
            canvas.save();
            canvas.clipRect(cell.column == -1 ? 0 : widths[0], cell.row == -1 ? 0 : heights[0], getWidth(), getHeight());
            drawChild(canvas, cell.view, drawingTime);
            canvas.restore();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private boolean beyondSlop(float x, float y) {
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);
        return (dx > touchSlop && dx >= dy && maxOffsetX() > 0) || (dy > touchSlop && dy > dx && maxOffsetY() > 0);
    }

    private void startDragging(float x, float y) {
        dragging = true;
        lastX = x;
        lastY = y;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    // A touch stops a fling and starts a drag.
                    scroller.forceFinished(true);
                    startDragging(downX, downY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && beyondSlop(ev.getX(), ev.getY())) {
                    startDragging(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && beyondSlop(ev.getX(), ev.getY())) {
                    startDragging(ev.getX(), ev.getY());
                }
                if (dragging) {
                    moveTo(offsetX + Math.round(lastX - ev.getX()), offsetY + Math.round(lastY - ev.getY()));
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vx = (int) velocityTracker.getXVelocity();
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                        scroller.fling(offsetX, offsetY, -vx, -vy, 0, maxOffsetX(), 0, maxOffsetY());
                        postInvalidateOnAnimation();
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
