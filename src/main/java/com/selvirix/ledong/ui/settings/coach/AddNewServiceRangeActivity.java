/*
 * Edits the coach's list of fixed locations, stored under the key fixed_location in the coachinfo
 * LocalDataBase as one string whose entries are separated by "||". Without extras the screen adds
 * a new entry. With extras it loads entry loc_index into the text field, and the save button then
 * replaces that entry while the right button removes it. Each write splits the stored string,
 * changes the pieces, joins them again, saves the result, sets result code 2 and finishes;
 * initViews must run before initData because initData writes into the text field.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.ledong.R;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;

import java.util.ArrayList;

public class AddNewServiceRangeActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText edAddServiceRange;
	private Button btnAddServiceRange;
	private LocalDataBase localDataBase;
	private String fixed_location;
	/**
	 * -1 means add mode; any other value is the index of the entry being edited in the split list.
	 */
	private int locIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_new_service_range);

		addLeftBtn(12);
		addRightBtn(25, "删除");

		initViews();
		initData();
	}

	private void initData() {
		localDataBase = new LocalDataBase(this, "coachinfo");
		fixed_location = localDataBase.get("fixed_location");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, so any non-null extras put the screen in
			// edit mode.
			locIndex = bundle.getInt("loc_index");
			// The pipes are escaped because split takes a regex, where a bare | means alternation;
			// "A||B" gives ["A","B"].
			String[] expArr = fixed_location.split("\\|\\|");
			String loc = expArr[locIndex];
			edAddServiceRange.setText(loc);
		}
	}

	private void initViews() {
		edAddServiceRange = (EditText) getView(R.id.et_add_service_range);
		btnAddServiceRange = (Button) getView(R.id.btn_add_service_range);
		btnAddServiceRange.setOnClickListener(this);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_service_range:
			String newServiceRange = edAddServiceRange.getText().toString();
			if (TextUtils.isEmpty(newServiceRange)) {
				showToast("请输入您的驻场场地");
			} else {
				if (locIndex != -1) {
					String[] expArr = fixed_location.split("\\|\\|");
					expArr[locIndex] = edAddServiceRange.getText().toString();

					// Joins again from the end backwards: ["A","X","C"] becomes "C", then "X||C",
					// then "A||X||C".
					for (int i = expArr.length - 1; i >= 0; i--) {
						if (i == expArr.length - 1) {
							fixed_location = expArr[i];
						} else {
							fixed_location = expArr[i] + "||"
									+ fixed_location;
						}
					}
					localDataBase.save("fixed_location", fixed_location);
				} else if (TextUtils.isEmpty(fixed_location)) {
					localDataBase.save("fixed_location", newServiceRange);
				} else {
					localDataBase.save("fixed_location", newServiceRange + "||" + fixed_location);
				}
				Intent intent = new Intent(this, ServiceRangeActivity.class);
				setResult(2, intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		String newServiceRange = edAddServiceRange.getText().toString();
		// In add mode there is nothing to delete, so nothing is saved and the screen just closes
		// with result code 2.
		if (locIndex != -1) {
			if (TextUtils.isEmpty(newServiceRange)) {
				showToast("请输入您的驻场场地");
				return;
			}else{
				String[] expArr = fixed_location.split("\\|\\|");
				ArrayList<String> newRangeList = new ArrayList<String>();
				// Copies every entry except locIndex; removing index 1 from "A||B||C" leaves
				// [A,C], which the loop below joins as "A||C".
				for (int i = 0; i < expArr.length; i++) {
					if (i == locIndex) {
						continue;
					}
					newRangeList.add(expArr[i]);
				}
				// empty when the only location was removed
				fixed_location = "";
				for (int i = newRangeList.size() - 1; i >= 0; i--) {
					if (i == newRangeList.size() - 1) {
						fixed_location = newRangeList.get(i);
					} else {
						fixed_location = newRangeList.get(i) + "||"
								+ fixed_location;
					}
				}
				localDataBase.save("fixed_location", fixed_location);
			}
		}
		Intent intent = new Intent(this, ServiceRangeActivity.class);
		setResult(2, intent);
		finish();
	}
	
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AddNewServiceRangeActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
