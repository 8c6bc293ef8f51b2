// Stand-in for EaseUI's EaseTitleBar: a title bar built in code. Its only child is a RelativeLayout
// holding the back button, the title and the right layout; the right layout's children are, in this
// order, the group-details icon, the group-notice icon (an ImageView) and the single-chat icon.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bar is a fixed 48dp high on a set colour; all icon ids are generated before any icon is
 * added because each icon's LEFT_OF rule names the id of the icon after it, so the last sits at
 * the right edge and the others line up leftward from it.
 */
public class EaseTitleBar extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final RelativeLayout rightLayout;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(Color.rgb(0x2e, 0x8b, 0x57));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setTextColor(Color.WHITE);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(dp(12), 0, dp(12), 0);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        bar.addView(leftView, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);

        rightLayout = new RelativeLayout(context);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        bar.addView(rightLayout, rightParams);
        int[] icons = {android.R.drawable.ic_menu_info_details, android.R.drawable.ic_dialog_info,
                android.R.drawable.ic_menu_myplaces};
        int[] ids = new int[icons.length];
        for (int i = 0; i < icons.length; i++) {
            ids[i] = View.generateViewId();
        }
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = new ImageView(context);
            icon.setId(ids[i]);
            icon.setImageResource(icons[i]);
            icon.setPadding(dp(8), dp(8), dp(8), dp(8));
            LayoutParams p = new LayoutParams(height, height);
            if (i == icons.length - 1) {
                p.addRule(ALIGN_PARENT_RIGHT);
            } else {
                p.addRule(LEFT_OF, ids[i + 1]);
            }
            rightLayout.addView(icon, p);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
