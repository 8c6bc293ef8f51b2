/*
 * Two-button picker on BaseDialog. A click on either button cancels the dialog through
 * super.onClick. It then passes 0 and the frequency button's text, or 1 and the single button's
 * text, to the host's onSelect.
 */
package com.selvirix.ledong.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.meldalix.trainee.R;

public class FrequencyDialog extends BaseDialog {

	private Button mBTFrequency;
	private Button mBTSingle;

	public FrequencyDialog(Context context, int layoutResID) {
		super(context, layoutResID);
	}

	@Override
	protected void initViews() {
		mBTFrequency = (Button) findViewById(R.id.btn_frequency);
		mBTSingle = (Button) findViewById(R.id.btn_single);
	}

	@Override
	protected void initListener() {
		setListener(mBTFrequency, mBTSingle);
	}

	@Override
	public void onClick(View v) {
		// Called first, so the dialog closes on every click, including ids the switch does not
		// handle.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_frequency:
			mIBaseSelect.onSelect(0, mBTFrequency.getText().toString());
			break;
		case R.id.btn_single:
			mIBaseSelect.onSelect(1, mBTSingle.getText().toString());
			break;
		default:
			break;
		}
	}
}
