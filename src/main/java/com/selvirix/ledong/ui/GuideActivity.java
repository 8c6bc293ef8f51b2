/*
 * Builds its whole screen in code: a ViewPager fills the space above a single button, and an inner
 * adapter makes one coloured page for each text. The button calls enter, which reads the flag that
 * onCreate took from the extras. That flag decides whether login opens before this screen closes.
 */
package com.selvirix.ledong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.system.BaseActivity;

/**
 * 使用向导: a few pages shown on the first start, then the login screen. Opened from About
 * (FROM_ABOUT) it returns there.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * PAGES and COLORS are read at the same position. getCount uses PAGES.length, so COLORS needs
	 * at least as many entries or instantiateItem throws.
	 */
	private static final String[] PAGES = {"接单管理\n学员预约随时掌握", "课程安排\n每周课表一目了然",
			"收入明细\n每笔收入清清楚楚"};
	private static final int[] COLORS = {0xFF2E7D32, 0xFF1565C0, 0xFFEF6C00};

	private boolean fromAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitle();
		Bundle bundle = getIntent().getExtras();
		// No extras and no key both give false, so a plain start leads to login.
		fromAbout = bundle != null && bundle.getBoolean("FROM_ABOUT");
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new GuidePagerAdapter());
		// A height of 0 with weight 1 gives the pager all the height the button leaves.
		content.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button button = new Button(this);
		button.setText("立即体验");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		});
		content.addView(button);
		setContentLayout(content);
	}

	private void enter() {
		// Opened from About, finishing alone returns to the screen below. Otherwise login is
		// started first.
		if (!fromAbout) {
			LoginActivity.startIntent(this, null);
		}
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout page = new LinearLayout(GuideActivity.this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(COLORS[position]);
			TextView text = new TextView(GuideActivity.this);
			text.setText(PAGES[position]);
			text.setTextColor(Color.WHITE);
			text.setTextSize(24);
			text.setGravity(Gravity.CENTER);
			page.addView(text);
			// The page must join the container here. destroyItem later removes the same object.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, GuideActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
