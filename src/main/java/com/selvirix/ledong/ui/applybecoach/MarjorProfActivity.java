/*
 * Lets a coach take or pick a photo of a professional certificate, upload it, and mark this step
 * done in the local "coachinfo" store. Tapping the image opens the camera facade. When a picture
 * comes back with RESULT_OK, uploadPic saves its local path under "major_pic_path" and sends the
 * file; a finished upload saves the server's picture name under "train_record_pic". Save checks
 * that "train_record_pic" is not empty, writes the "MarjorProf_Flag" marker and closes the screen.
 * On the next launch initData reloads the preview from the saved path, so these stored keys carry
 * the state from one step to the next.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.mineledong.MyCertificationActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @描述 专业证件Activity
 *
 */
public class MarjorProfActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView ivMarjorProf;
	private TextView tvSave;
	private LocalDataBase localDataBase;
	/**
	 * Camera and gallery helper used by onClick, onActivityResult and uploadPic; it is created in
	 * initData with output turned off.
	 */
	private CameraFacade cf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_marjor_prof);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.quality_auth));
		initViews();
		initData();
	}

	public void initData() {
		// Same store name that SelectCityActivity opens, so the certificate keys are kept
		// alongside the city fields.
		localDataBase = new LocalDataBase(this, "coachinfo");
		cf = CameraFacade.getInstance().init(this);
		cf.setIsOutput(false);
		
		String majorPicPath = localDataBase.get("major_pic_path");//获得图片地址
		// Shows the picture path saved by an earlier uploadPic, so reopening the screen keeps the
		// preview.
		LPUtils.setImgFromSD(ivMarjorProf, majorPicPath);
	}

	private void initViews() {
		ivMarjorProf = (ImageView)this.getView(R.id.marjorprof_iv);
		tvSave = (TextView)this.getView(R.id.marjorprof_tv_save);
		
		ivMarjorProf.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}
	
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If this activity is already in the task, the activities above it are closed rather than
		// a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MarjorProfActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.marjorprof_iv: //上传图片
			cf.show();
			break;
		case R.id.marjorprof_tv_save: //点击保存
			// Save only goes through after an upload has stored a picture name; otherwise
			// verifyInput shows a toast and the screen stays open.
			if (verifyInput()) {
				savaInfoToLocal();
				finish();
			}
			break;
		}
	}
	

	/** 
	* @描述: 更新教练认证信息
	*/
	private void updateCoachInfo() {
		showProgDialog(5);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("trainrecordpic", localDataBase.get("train_record_pic"));
		
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "http://api.coach-platform.example/coachinfo/updatecoachinfo", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException hE, String msg) {
				showToast(UIUtils.getString(R.string.update_quality_auth_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
					if (entity != null) {
						// retCode 0 means success: the flag is saved locally and the certification
						// screen opens. Any other code shows the server's retMsg instead.
						if (entity.head.retCode == 0) {
							showToast(UIUtils.getString(R.string.update_quality_auth_success));
							savaInfoToLocal();
							
							MyCertificationActivity.startIntent(MarjorProfActivity.this, null);
						} else {
							showToast(entity.head.retMsg);
						}
					}
				}

			}
		});
	}
	
	/** 
	* @描述: 保存专业证件的信息到本地缓存
	*/
	public void savaInfoToLocal() {
		// Only the completion flag is written here; the picture name itself was saved when the
		// upload finished.
		localDataBase.save("MarjorProf_Flag", "Y"); //保存是否已完成专业证件的标志
	}
	
	/** 
	* @描述: 验证输入项是否符合逻辑
	*/
	public boolean verifyInput() {
		String errMsg = null;
		boolean flag = false;
		
		// train_record_pic is written only by the upload callback, so this check passes only after
		// an upload has finished.
		if ("".equals(localDataBase.get("train_record_pic"))) {
			errMsg = UIUtils.getString(R.string.pls_upload_quality_auth_img);
		}
		
		if(null == errMsg){
			flag = true;
		}else{
			showToast(errMsg);
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// uploadPic runs only when the picture flow returns RESULT_OK.
		cf.onActivityResult(requestCode, resultCode, data, 2);
		
		//图片上传
		if (resultCode == RESULT_OK) {
			uploadPic();
		}
	}
	
	public void uploadPic() {
		// The local path is saved before the upload starts, so the preview path is kept even if
		// the upload later fails.
		String filePath = cf.getCurrentPicture(); //返回传进来的具体图片路径
		localDataBase.save("major_pic_path", filePath);
		
		//图片上传-网络接口 
		UploadPicUtil uploadPic = new UploadPicUtil();
		uploadPic.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack(){
			@Override
			public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic uploadPicBody) {
				dismissProgDialog();
				showToast(UIUtils.getString(R.string.img_uploaded_success));
				// The server's picture name, not the local path, is what verifyInput and
				// updateCoachInfo read.
				localDataBase.save("train_record_pic", uploadPicBody.getPic_name());
			}

			@Override
			public void onUploadFailure(String msg) {
				dismissProgDialog();
				showToast(msg);
			}
		});
		uploadPic.doUpload(filePath, "http://api.coach-platform.example/fileinfo/uploadpic");
		
		// The dialog is shown right after the upload is handed off; both upload callbacks dismiss
		// it.
		showProgDialog(5);
	}	
}
