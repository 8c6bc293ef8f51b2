/*
 * Lays out a horizontal row with a single-line black title and a grey, right-aligned value that
 * takes the remaining width. Every constructor runs init, which adds the two text views and copies
 * android:text from the layout attributes into the title. setTitle and setValue change the texts
 * later.
 */
package com.selvirix.ledong.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a form: a title on the left and a value on the right. The title comes from
 * android:text in the layout or from setTitle; views declared inside the element in the layout
 * (an arrow, a check mark) follow the value.
 */
public class BasicItem extends LinearLayout {

    private TextView mTitle;
    private TextView mValue;

    public BasicItem(Context context) {
        super(context);
        init(context, null);
    }

    public BasicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BasicItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, e.g. 24 px on a screen of density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        // Only when the layout set no padding at all, so padding given in XML is kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0 && getPaddingTop() == 0 && getPaddingBottom() == 0) {
            setPadding(padding, padding, padding, padding);
        }

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine();
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mValue = new TextView(context);
        mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mValue.setTextColor(Color.GRAY);
        mValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mValue.setPadding(padding, 0, 0, 0);
        // Zero width with weight 1 makes the value fill the space between the title and any later
        // children.
        addView(mValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        if (attrs != null) {
            // Reads only android:text, so index 0 of the array is that attribute; it is null when
            // the layout sets no text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                mTitle.setText(title);
            }
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setValue(String value) {
        mValue.setText(value);
    }
}
