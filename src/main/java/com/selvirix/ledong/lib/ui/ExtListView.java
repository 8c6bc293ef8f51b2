package com.selvirix.ledong.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.selvirix.ledong.views.InScrollViewListView;

/**
 * ListView that shows all of its rows inside a ScrollView; see InScrollViewListView.
 */
public class ExtListView extends InScrollViewListView {

    public ExtListView(Context context) {
        super(context);
    }

    public ExtListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
