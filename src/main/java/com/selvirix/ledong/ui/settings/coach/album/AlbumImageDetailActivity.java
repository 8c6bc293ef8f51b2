/*
 * Shows one album picture full-screen and lets the user delete or dismiss it. The caller passes
 * the picture's path and its list position as extras. Tapping delete hands the same position back
 * with result code 1, which MinePhotoActivity's onActivityResult uses to drop that item. Cancel
 * closes the screen without setting a result.
 */
package com.selvirix.ledong.ui.settings.coach.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.utils.BitmapHelp;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AlbumImageDetailActivity extends Activity implements
		android.view.View.OnClickListener {

	private BitmapUtils bitmapUtils;
	private int imgIndex;

	@ViewInject(R.id.iv_image_detail)
	private ImageView ivImgDetail;

	@ViewInject(R.id.tv_delete)
	private TextView tvDelete;

	@ViewInject(R.id.tv_cancel)
	private TextView tvCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		// Injection must come before initViews, because the annotated view fields stay null until
		// ViewUtils fills them.
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	/**
	 * Runs after initViews because display needs the bitmapUtils created there; imgIndex is kept
	 * for the reply sent by the delete button.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		String imgAbsolutePath = bundle.getString("imgAbsolutePath");
		imgIndex = bundle.getInt("imgIndex");
		bitmapUtils.display(ivImgDetail, imgAbsolutePath);
	}

	private void initViews() {
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		ivImgDetail.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			Intent intent = getIntent();
			intent.setClass(this, MinePhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("imgIndex", imgIndex);// 之后会将当前的图片下标返回
			intent.putExtras(bundle);// 添加当前图片的下标
			setResult(1, intent);
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
