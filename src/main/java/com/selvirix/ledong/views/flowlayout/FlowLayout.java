package com.selvirix.ledong.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.selvirix.ledong.lib.ui.SimpleFlowLayout;

/**
 * Lays children out left to right, wrapping into lines. It is SimpleFlowLayout with every line
 * counted in its height.
 */
public class FlowLayout extends SimpleFlowLayout {

    public FlowLayout(Context context) {
        super(context);
        setHideLines(false);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHideLines(false);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHideLines(false);
    }
}
