package com.selvirix.ledong.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the class card order detail screen; see XListView.
 */
public class HomeXListView extends XListView {

    public HomeXListView(Context context) {
        super(context);
    }

    public HomeXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
