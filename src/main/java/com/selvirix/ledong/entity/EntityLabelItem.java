package com.selvirix.ledong.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

/**
 * Turns a label's name into coloured TextViews. buildLabel splits name on "||", and each non-empty
 * piece becomes a TextView with white text, small padding and margins, appended to the given
 * LinearLayout. The background comes from the hex color field unless a nonzero color is passed in.
 */
public class EntityLabelItem {
	public String name;
	public String color = "0";

	private TextView getTextView(Context c, String s) {
		return getTextView(c, s, 0);
	}

	private TextView getTextView(Context c, String s, int defColor) {
		TextView txt = new TextView(c);
		txt.setText(s);
		if (defColor == 0) {
			try {
				// Removes the first "0x" or "0X" and the first "#", parses the rest as hex and ORs
				// in full alpha, so "#336699" gives 0xFF336699 and the default "0" gives opaque
				// black; a parse failure leaves the background unset.
				txt.setBackgroundColor((int) (Long.parseLong(color.replaceFirst("0[xX]", "").replaceFirst("#", ""), 16) | 0x00000000ff000000));
			} catch (Exception e) {
			}
		} else {
			txt.setBackgroundColor(defColor);
		}

		txt.setTextColor(Color.WHITE);
		return txt;
	}

	public void buildLabel(Context c, LinearLayout v) {
		buildLabel(c, v, 0);
	}

	public void buildLabel(Context c, LinearLayout v, int color) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Converts dp to px with rounding: at density 2.0, 5dp becomes 10px, 4dp 8px and 3dp 6px.
		float scale = c.getResources().getDisplayMetrics().density;
		// convert the DP into only pixel
		int dip5 = (int) (5 * scale + 0.5f);
		// convert the DP into only pixel
		int dip4 = (int) (4 * scale + 0.5f);
		int dip3 = (int) (3 * scale + 0.5f);
		lp.rightMargin = dip5;
		lp.leftMargin = 0;
		lp.topMargin = dip3;
		lp.bottomMargin = 0;

		// The pipes are escaped in the regex, so "A||B" gives two labels and empty pieces such as
		// the first one in "||A" are skipped; the same LayoutParams object is shared by every
		// label.
		for (String s : name.split("\\|\\|")) {
			if (!TextUtils.isEmpty(s)) {
				TextView txt = getTextView(c, s, color);
				txt.setPadding(dip4, 0, dip4, 0);
				txt.setLayoutParams(lp);
				v.addView(txt);
			}
		}
	}

}
