/*
 * Edits identity details (real name, ID number and an ID-card photo) in the same "coachinfo" store
 * the profile screen uses. onCreate binds the views; handleIntent applies "allCanEditable", adds
 * the save button only when editing is allowed, and calls initData. initData refills the form when
 * "IdentityConfirm_Flag" is "Y", loading the photo from a remote image path when
 * "APPLY_AGAIN_FLAG" is "Y" and from the local file otherwise. A photo picked through the camera
 * helper is uploaded, and its local path and returned name are stored. The right button validates
 * the two text fields, saves them with the flag and closes with RESULT_OK.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.mineledong.MyCertificationActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.selvirix.ledong.views.EnabledLinearLayout;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 申请成为教练-身份验证
 * 
 */
public class IdentityConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etRealName;
	private EditText etIdCard;
	private ImageView ivIdCard;
	private TextView tvSave;
	private LocalDataBase localDataBase;
	private CameraFacade cf;
	private BitmapUtils bitmapUtils;
	private EnabledLinearLayout mLLUnabled;
	
	/**所有控件是否可以编辑*/
	private boolean allCanEditable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_identity_confirm);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.id_auth));

		initViews();
		handleIntent();
	}
	
	private void handleIntent(){
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			allCanEditable = extras.getBoolean("allCanEditable", true);
		}
		
		if(allCanEditable){
			addRightBtn(25,UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
		}
		
		mLLUnabled.setAllCanEditable(allCanEditable);
		initData();
	}
	
	public void initData() {
		// Shares the store name with the profile screen, so entries such as "APPLY_AGAIN_FLAG" are
		// seen by both.
		localDataBase = new LocalDataBase(IdentityConfirmActivity.this, "coachinfo");
		cf = CameraFacade.getInstance().init(IdentityConfirmActivity.this);
		cf.setIsOutput(false);

		String identityConfirm_Flag = localDataBase
				.get("IdentityConfirm_Flag");

		// "IdentityConfirm_Flag" is set by savaInfoToLocal, so the form is refilled only after a
		// save.
		if ("Y".equalsIgnoreCase(identityConfirm_Flag)) {// 有数据
			String idcard_pic_path = localDataBase.get("idcard_pic_path");
			String idcard = localDataBase.get("idcard");
			// For a repeat application, the photo URL is the stored upload name appended to the
			// image base address. Otherwise the photo comes from the local file path that
			// uploadPic saved.
			if (localDataBase.get("APPLY_AGAIN_FLAG").equalsIgnoreCase("Y")) {
				String idcard_pic = localDataBase.get("idcard_pic");
				bitmapUtils.display(ivIdCard,
						"http://img.coachapp.example/" + idcard_pic);
				localDataBase.save("idcard_pic", idcard_pic);
			} else {
				LPUtils.setImgFromSD(ivIdCard, idcard_pic_path);
			}

			etIdCard.setText(idcard);
			etRealName.setText(localDataBase.get("idcard_name"));
		}

	}

	/**
	 * bitmapUtils is created here, so this must run before initData draws the photo.
	 */
	private void initViews() {
		etRealName = (EditText) getView(R.id.identityconfirm_et_real_name);
		etIdCard = (EditText) getView(R.id.identityconfirm_et_idcard);
		ivIdCard = (ImageView) getView(R.id.identityconfirm_iv_idcard_pic);
		tvSave = (TextView) getView(R.id.identityconfirm_tv_save);
		mLLUnabled = (EnabledLinearLayout)getView(R.id.ordsdm_layout);
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		ivIdCard.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and closes the activities
	 * above it; extras such as "allCanEditable" are passed through.
	 */
	public static void startIntent(Context context, Bundle extras) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, IdentityConfirmActivity.class);
		
		if(extras!=null){
			intent.putExtras(extras);
		}
				
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int btnId) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identityconfirm_iv_idcard_pic:
			// The picked photo comes back through onActivityResult, which starts the upload.
			cf.show();
			break;
		}

	}

	@Override
	public void onRightBtnClick(int btnId) {
		super.onRightBtnClick(btnId);
		// On valid input, only the name and ID number are saved here; photo entries are written by
		// uploadPic and its callback.
		if (verifyInput()) {
			savaInfoToLocal();
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/** 提交认证教练信息 */
	private void updateCoachInfo() {

		showProgDialog(5);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("idcardname", etRealName.getText()
				.toString());
		params.addQueryStringParameter("idcard", etIdCard.getText().toString());
		params.addQueryStringParameter("idcardpic",
				localDataBase.get("idcardpic"));

		HttpTools httpTools = HttpTools.getInstance();
		httpTools.send(HttpRequest.HttpMethod.GET,
				"http://api.coachapp.example/coachinfo/updatecoachinfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						showToast(UIUtils.getString(R.string.upload_id_auth_info_fail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						dismissProgDialog();
						String json = info.result;
						if (!TextUtils.isEmpty(json)) {
							EntityBase body = GsonQuick
									.fromJsontoBean(json, EntityBase.class);
							if (body != null) {
								if (body.head.retCode == 0) {
									showToast(UIUtils.getString(R.string.upload_id_auth_info_success));
									savaInfoToLocal();
									// 启动我的认证管理页
									MyCertificationActivity.startIntent(
											IdentityConfirmActivity.this, null);
								} else {
									showToast(body.head.retMsg);
								}
							}
						}
					}
				});
	}

	public void savaInfoToLocal() {
		localDataBase.save("idcard", etIdCard.getText().toString());
		localDataBase.save("idcard_name", etRealName.getText().toString());
		localDataBase.save("IdentityConfirm_Flag", "Y");

	}

	/**
	 * Only the two text fields are checked, without trimming: the name must not be exactly empty,
	 * and the ID number must be neither empty nor equal to its hint. The photo is not checked.
	 */
	public boolean verifyInput() {
		boolean flag = false;
		String msg = null;
		 if ("".equals(etRealName.getText().toString())) {
			 msg = UIUtils.getString(R.string.pls_input_real_name);
		 } else if ("".equals(etIdCard.getText().toString())
				 || etIdCard.getText().toString().equals(etIdCard.getHint())
				 ) {
			 msg = UIUtils.getString(R.string.pls_input_id_no);
		}
		if (msg == null) {
			flag = true;
		} else {
			showToast(msg);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the camera helper with 4, whatever the request code. An upload
		// follows only when the result is RESULT_OK and the helper then reports a current picture.
		cf.onActivityResult(requestCode, resultCode, data, 4);
		if (resultCode == Activity.RESULT_OK
				&& !TextUtils.isEmpty(cf.getCurrentPicture())) {
			uploadPic();
		}
	}

	/**
	 * 上传当前身份证照片
	 */
	public void uploadPic() {
		String filePath = cf.getCurrentPicture();
		// The local path is saved before the upload starts, so initData can show the photo from
		// this file even if the upload fails.
		localDataBase.save("idcard_pic_path", filePath);
		UploadPicUtil uploadPic = new UploadPicUtil();
		uploadPic
				.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {

					@Override
					public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
						dismissProgDialog();
						showToast(UIUtils.getString(R.string.img_uploaded_success));
						// 更新UI
						bitmapUtils.display(ivIdCard, cf.getCurrentPicture());
						// 保存图片返回数据
						localDataBase.save("idcard_pic", body.getPic_name());
					}

					@Override
					public void onUploadFailure(String errMsg) {
						dismissProgDialog();
						showToast(errMsg);
					}
				});
		// Uploads without a path check, because onActivityResult calls this only when the path is
		// non-empty; either callback closes the progress dialog opened next.
		uploadPic.doUpload(filePath, "http://api.coachapp.example/fileinfo/uploadpic");
		showProgDialog(5);
	}

}
