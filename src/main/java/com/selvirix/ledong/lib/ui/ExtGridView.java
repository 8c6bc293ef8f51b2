package com.selvirix.ledong.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that takes the full height of its cells, for use inside scrolling parents. Unless
 * setAllowMove(true) is called it swallows move events, so a drag over the cells neither
 * scrolls the grid nor cancels the cell press.
 */
public class ExtGridView extends GridView {

    private boolean allowMove = false;

    public ExtGridView(Context context) {
        super(context);
    }

    public ExtGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!allowMove && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
