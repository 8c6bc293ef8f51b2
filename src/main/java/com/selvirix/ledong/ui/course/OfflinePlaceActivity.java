/*
 * Place picker that lists the coach's fixed locations, lets the user append typed places, and
 * returns the selected entry as "train_location" with RESULT_OK when the right "done" button is
 * pressed. The fixed locations come from one string in the shared app context, split on "||".
 * mFixedLocs holds the current array and is rebuilt on each added place. The selection state lives
 * in PositionAdapter and is changed by row taps.
 */
package com.selvirix.ledong.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.ledong.adapter.course.PositionAdapter;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.views.MyListView;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflinePlaceActivity extends BaseActivity implements
		View.OnClickListener {

	private MyListView mLVPlaces;
	private EditText mETAdd;
	private TextView mTVAdd;

	/**
	 * Stays null when the coach has no fixed location string, until the first place is added.
	 */
	private String[] mFixedLocs;

	private PositionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_offline_place);
		addLeftBtn(12);
		addCenter(31, getString(R.string.select_position));
		addRightBtn(25, getString(R.string.done));
		initViews();
		initData();
	}

	private void initViews() {
		mLVPlaces = (MyListView) getView(R.id.selpos_lv);
		mETAdd = (EditText) getView(R.id.et_add_place);
		mTVAdd = (TextView) getView(R.id.tv_add_place);
		mTVAdd.setOnClickListener(this);
		mAdapter = new PositionAdapter(this);
	}

	private void initData() {
		dealFixedLocs();
		mAdapter.add(mFixedLocs);
		mLVPlaces.setAdapter(mAdapter);
		mLVPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a tap on a different row changes the selection; tapping the selected row
				// again leaves it selected.
				int pos = mAdapter.getSelectPosition();
				if (pos != position) {
					mAdapter.setSelectPosition(position);
				}
			}
		});
	}

	private void dealFixedLocs() {
		// A missing coachInfo, caught as NullPointerException, and a null fixed_location both
		// leave mFixedLocs null.
		try {
			if (mappcontext.coachInfo.fixed_location == null) {
				return;
			}
		} catch (NullPointerException e) {
			return;
		}
		// The pipes are escaped because a bare | is regex alternation. For example, "Gym A||Park
		// B" becomes ["Gym A", "Park B"].
		mFixedLocs = mappcontext.coachInfo.fixed_location
				.split("\\|\\|");
	}

	/**
	 * 启动当前Activity
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, OfflinePlaceActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_place:
			// Surrounding spaces are trimmed, so input made only of spaces counts as empty.
			String newPlace = mETAdd.getText().toString().trim();
			if (TextUtils.isEmpty(newPlace)) {
				showToast("输入内容不能为空");
			} else {
				List<String> placesList = new ArrayList<String>();
				// 没有固定地点时从空列表开始
				if (mFixedLocs != null) {
					placesList.addAll(Arrays.asList(mFixedLocs));
				}
				placesList.add(newPlace);
				// The old entries are followed by the new place, e.g. ["Gym A"] plus "Pool" gives
				// ["Gym A", "Pool"], and the whole array is given to the adapter again.
				mFixedLocs = placesList.toArray(new String[0]);
				mAdapter.add(mFixedLocs);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		if (type == 25) {
			// The returned place is the adapter item at its current selection position.
			String train_location = mAdapter.getItem(mAdapter.getSelectPosition()).toString();
			Intent intent = new Intent(this, AddOfflineActivity.class);
			// The key matches the one AddOfflineActivity reads for request code 0.
			intent.putExtra("train_location", train_location);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
