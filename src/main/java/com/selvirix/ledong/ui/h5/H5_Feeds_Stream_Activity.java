/*
 * An H5Activity whose right title button shows a write drawable and opens FeedsWriteActivity
 * instead of closing the screen, and whose page reloads on every resume, including the first
 * resume right after onCreate loads it.
 */
package com.selvirix.ledong.ui.h5;

import android.view.View;

import com.selvirix.ledong.ui.feeds.FeedsWriteActivity;
import com.meldalix.trainee.R;

public class H5_Feeds_Stream_Activity extends H5Activity{
	@Override
	protected void initTitle(String title) {
		addLeftBtn(12);
		addCenter(31, title);
		iv_right.setImageResource(R.drawable.write_feeds);
		iv_right.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		web.reload();
	}
	
	@Override
	public void onRightBtnClick(int style) {
		
		FeedsWriteActivity.startIntent(this,null);
	}
}
