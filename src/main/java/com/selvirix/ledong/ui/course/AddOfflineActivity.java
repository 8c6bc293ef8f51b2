/*
 * Form screen for adding an offline course: it shows name, place, time and frequency rows, fills
 * the place from the result that OfflinePlaceActivity returns, and fills the frequency from a
 * dialog whose choice comes back through onSelect. A map of boolean lists keyed by integers may
 * arrive in the launching bundle under "m_mapBooks". The time and frequency dialogs are created on
 * the first tap and reused after that.
 */
package com.selvirix.ledong.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvirix.ledong.dialog.BaseDialog;
import com.selvirix.ledong.dialog.FrequencyDialog;
import com.selvirix.ledong.dialog.OfflineDataDialog;
import com.selvirix.ledong.lib.ui.BasicItem;
import com.selvirix.ledong.system.BaseActivity;
import com.meldalix.trainee.R;

import java.util.HashMap;
import java.util.List;

public class AddOfflineActivity extends BaseActivity implements
		View.OnClickListener, BaseDialog.IBaseSelect {
	private BasicItem mBIName, mBIPlace, mBITime, mBIFrequency;
	private HashMap<Integer, List<Boolean>> m_mapBooks;
	private OfflineDataDialog mTimeDialog;
	private FrequencyDialog mFrequencyDialog;
	/**
	 * Course type taken from the frequency choice. It is 1 until the first selection, then 1 for
	 * item 0 and 2 for item 1.
	 */
	private int mCourseType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_offline);
		addLeftBtn(12);
		addCenter(31, getString(R.string.add_offline));
		addRightBtn(25, getString(R.string.add));
		initViews();
		// handleIntent only reads the extras, so it runs after the views are bound.
		handleIntent();
	}

	private void initViews() {
		mBIName = (BasicItem) getView(R.id.bi_student_name);
		mBIPlace = (BasicItem) getView(R.id.bi_place);
		mBITime = (BasicItem) getView(R.id.bi_time);
		mBIFrequency = (BasicItem) getView(R.id.bi_frequency);
		mBIPlace.setOnClickListener(this);
		mBITime.setOnClickListener(this);
		mBIFrequency.setOnClickListener(this);
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			m_mapBooks = (HashMap<Integer, List<Boolean>>) bundle
					.getSerializable("m_mapBooks");
		}
	}

	private void initData() {

	}

	/**
	 * 启动当前Activity
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// closed instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AddOfflineActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bi_place:
			Intent placeIntent = new Intent(this, OfflinePlaceActivity.class);
			// Request code 0 is the one onActivityResult matches to read the chosen place.
			startActivityForResult(placeIntent, 0);
			break;
		case R.id.bi_time:
			if (mTimeDialog == null) {
				mTimeDialog = new OfflineDataDialog(this);
			}
			mTimeDialog.show();
			break;
		case R.id.bi_frequency:
			if (mFrequencyDialog == null) {
				mFrequencyDialog = new FrequencyDialog(this, R.layout.dialog_offline_frequency);
			}
			mFrequencyDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as leaving the picker with back, keep the place row
		// as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				String train_location = data.getStringExtra("train_location");
				// An empty or absent "train_location" keeps the current place value.
				if (!TextUtils.isEmpty(train_location)) {
					mBIPlace.setValue(train_location);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSelect(int itemIndex, String text) {
		mBIFrequency.setValue(text);
		// The displayed text is always updated, but indices other than 0 and 1 keep the previous
		// course type.
		switch (itemIndex) {
		case 0:
			mCourseType = 1;
			break;
		case 1:
			mCourseType = 2;
			break;
		default:
			break;
		}
	}
}
