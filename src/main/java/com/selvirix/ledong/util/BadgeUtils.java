package com.selvirix.ledong.util;

import android.content.Context;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;

/**
 * Red badges on views: a plain dot, or a number.
 */
public class BadgeUtils {

	/** Shows a red dot on target and returns its badge. */
	public static BadgeView getDotBadge(Context context, View target) {
		BadgeView badge = new BadgeView(context, target);
		badge.setTextSize(4);
		badge.setText("");
		badge.show();
		return badge;
	}

	/** Shows num in a badge on target and returns the badge. */
	public static BadgeView getNumberBadge(Context context, View target, String num) {
		BadgeView badge = new BadgeView(context, target);
		badge.setTextSize(10);
		setNumberToBadge(badge, num);
		return badge;
	}

	/** Shows num on the badge; an empty number or "0" hides it. */
	public static void setNumberToBadge(BadgeView badge, String num) {
		if (badge == null) {
			return;
		}
		if (num == null || num.length() == 0 || "0".equals(num)) {
			badge.hide();
			return;
		}
		badge.setText(num);
		badge.show();
	}

	/** Hides the badge; null is allowed. */
	public static void hideBadgeView(BadgeView badge) {
		if (badge != null) {
			badge.hide();
		}
	}
}
