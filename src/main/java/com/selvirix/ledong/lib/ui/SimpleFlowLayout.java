/*
 * Lays children out in wrapping rows, left to right, inside a LinearLayout whose own measuring is
 * replaced. onMeasure computes each visible child's rectangle and stores it as the child's tag;
 * onLayout reads those tags back, so a measure pass must come before layout and any tag a child
 * had is overwritten. By default the measured height covers only the first row, so later rows fall
 * outside the view; setHideLines(false) lets every row count.
 */
package com.selvirix.ledong.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SimpleFlowLayout extends LinearLayout {

    /**
     * Zero-based index of the last row reached, so a value above 0 means at least one child
     * wrapped.
     */
    private int maxLine = 0;
    public SimpleFlowLayout(Context context) {
        super(context);
        init();
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
    }

    /**
     * A child's box relative to the content area, padding excluded, plus the row it sits in.
     */
    public class EntityChild{
        public int line;
        public int left;
        public int top;
        public int right;
        public int bottom;

        public EntityChild(int line, int left, int top, int right, int bottom) {
            this.line = line;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int tWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int tHeight = 0;
        int tLine = 0;
        int cCount = getChildCount();
        int cWidth = 0;
        int cLeft = 0;
        int cRight = 0;
        int cTop = 0 ;
        int cBottom = 0;
        int lastHeight = 0;
        for(int i = 0 ; i < cCount ; i++){
            View child = getChildAt(i);
            LayoutParams cLayoutParams = (LayoutParams) child.getLayoutParams();
            if(child.getVisibility() != GONE){
                int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                        child.getPaddingLeft() + child.getPaddingRight(),
                        cLayoutParams.width);
                int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                        child.getPaddingTop() + child.getPaddingBottom(),
                        cLayoutParams.height);
                child.measure(widthSpec, heightSpec);
                // Wrap when this child plus its left margin would pass the content width. E.g.
                // width 300 and children 100 wide with margin 10: the first two end at 110 and
                // 220, the third would need 330, so it starts row 1 at left 10.
                if(cWidth + child.getMeasuredWidth() + cLayoutParams.leftMargin > tWidth){
                    // tHeight grows by the wrapping child's own height and top margin, and becomes
                    // the top of the new row.
                    tHeight += child.getPaddingTop()
                            + child.getPaddingBottom()
                            + cLayoutParams.topMargin
                            + child.getMeasuredHeight();
                    tLine ++;
                    cWidth = 0;
                }
                cLeft = cWidth + cLayoutParams.leftMargin;
                cTop = tHeight + cLayoutParams.topMargin;
                cRight = cWidth + cLayoutParams.leftMargin + child.getMeasuredWidth();
                cBottom = tHeight + cLayoutParams.topMargin + child.getMeasuredHeight();
                EntityChild entity = new EntityChild(tLine,  cLeft,  cTop,  cRight,  cBottom);
                child.setTag(entity);
                cWidth += child.getPaddingLeft()
                        + child.getPaddingRight()
                        + cLayoutParams.leftMargin
                        + child.getMeasuredWidth();
                // when lines are hidden, only the first line counts towards the height
                if (tLine == 0 || !isHideLines) {
                    // Padding is added here because entity coordinates exclude it.
                    lastHeight = entity.bottom + getPaddingTop() + getPaddingBottom();
                }
            }
            maxLine = tLine;
        }
        setMeasuredDimension(resolveSize(tWidth, widthMeasureSpec),
                resolveSize(lastHeight, heightMeasureSpec));
    }

    public int getMaxLine(){
        return maxLine;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int cCount = getChildCount();
        for(int i = 0 ; i < cCount ; i++){
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            EntityChild entity = (EntityChild) child.getTag();
            // Offset by padding because the stored boxes are relative to the content area.
            child.layout(entity.left + getPaddingLeft(), entity.top + getPaddingTop(),
                    entity.right + getPaddingLeft(), entity.bottom + getPaddingTop());
        }
    }
    /**
     * True by default, so only the first row sizes the view unless the caller turns this off.
     */
    boolean isHideLines = true;

    public void setHideLines(boolean isHideLines) {
        this.isHideLines = isHideLines;
        requestLayout();
    }
}
