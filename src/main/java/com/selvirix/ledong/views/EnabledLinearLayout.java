/*
 * Switches all children between editable and read-only: while allCanEditable is false the layout
 * intercepts every touch, so no child receives it.
 */
package com.selvirix.ledong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * <p/>
 * 快速设置当前所有edittext是否可用 ，正常来说是可用，不可用用于读取当前内容而不是编辑
 *
 */
public class EnabledLinearLayout extends LinearLayout {

    /**
     * 是可以编辑还是不可编辑(查看详情)
     */
    private boolean allCanEditable;

    public void setAllCanEditable(boolean allCanEditable) {
        this.allCanEditable = allCanEditable;
    }

    public boolean isAllCanEditable() {
        return allCanEditable;
    }

    public EnabledLinearLayout(Context context) {
        super(context);
    }

    public EnabledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnabledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag defaults to false, so a newly built layout blocks touches to its children until
        // setAllCanEditable(true) is called.
        if (allCanEditable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }

    }
}
