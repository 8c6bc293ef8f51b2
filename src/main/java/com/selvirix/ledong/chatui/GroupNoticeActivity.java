/*
 * Edits a group notice. onCreate reads group_id from the intent, wires the text field and two
 * callbacks, and then loads the current notice into the field. Publishing sends the trimmed text
 * through the controller, and on success the text goes back to the caller under "noticeStr" with
 * RESULT_OK, which ExtChatFragment reads for its notice request code.
 */
package com.selvirix.ledong.chatui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.chatui.EntityUpdateNotice;
import com.selvirix.ledong.system.BaseActivity;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupNoticeActivity extends BaseActivity implements
		TextWatcher {

	private EditText mETNotice;
	private TextView mTVLengthTip;
	private BaseCallback updateCallback;
	private BaseCallback getCallback;
	private String group_id;
	private String notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setgroup);
		addLeftBtn(12);
		addCenter(31, "群公告");
		addRightBtn(25, "发布");
		// handleIntent must run first, because initData sends group_id. initViews must also come
		// before initData, because the fetch uses getCallback.
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			group_id = intent.getStringExtra("group_id");
		}
	}

	private void initViews() {
		mETNotice = (EditText) findViewById(R.id.et_notice);
		mTVLengthTip = (TextView) findViewById(R.id.tv_length_tip);
		mETNotice.addTextChangedListener(this);
		Type type = new TypeToken<BaseEntityBody<EntityUpdateNotice>>() {
		}.getType();
		getCallback = new GenericCallbackForObj<EntityUpdateNotice>(type) {

			@Override
			public void onSuccessForObj(EntityUpdateNotice body)
					throws Exception {
				dismissProgDialog();
				String notice = body.notice;
				if (!TextUtils.isEmpty(notice)) {
					// Loads only the text after the first ":" and one more character. For example,
					// "Coach: hello" has index 5, so substring(7) gives "hello". A notice with no
					// colon leaves the field empty.
					int index = notice.indexOf(":");
					if (index != -1) {
						mETNotice.setText(notice.substring(index + 2));
					}
				}
			}
		};
		updateCallback = new GenericCallbackForObj<EntityUpdateNotice>(this,
				type) {

			@Override
			public void onSuccessForObj(EntityUpdateNotice body)
					throws Exception {
				showToast("群公告设置成功！");
				//通过result跟后退不同的地方是可以携带返回数据
				Intent intent = new Intent(GroupNoticeActivity.this, ExtChatActivity.class);
				// Returns the trimmed text that onRightBtnClick saved in the notice field, not the
				// raw field contents.
				intent.putExtra("noticeStr", GroupNoticeActivity.this.notice);
				setResult(RESULT_OK, intent);
				finish();
			}
		};
	}

	private void initData() {
		showProgDialog(5);
		mController.getNotice(group_id, getCallback);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// Trimming makes whitespace-only input count as empty. The result is kept in the notice
		// field for updateCallback to return.
		notice = mETNotice.getText().toString().trim();
		if (TextUtils.isEmpty(notice)) {
			showToast("群公告不能为空");
		} else {
			mController.updateNotice(group_id, notice,
					mappcontext.coachInfo.name, updateCallback);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the untrimmed text, for example "12/30" after twelve characters.
		mTVLengthTip.setText(s.length() + "/30");
	}

}
