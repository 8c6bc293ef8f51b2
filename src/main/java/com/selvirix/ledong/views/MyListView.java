package com.selvirix.ledong.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that shows all of its rows inside a ScrollView; see InScrollViewListView.
 */
public class MyListView extends InScrollViewListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
