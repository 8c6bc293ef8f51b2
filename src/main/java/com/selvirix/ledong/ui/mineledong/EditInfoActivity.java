/*
 * Lets the signed-in user view and edit their profile (name, age, gender, city and head picture),
 * and leads to password change and logout. All fields are filled from the shared AppContext user
 * record. Dialogs and the city screen write their choices back into this activity's fields, and
 * the right title button submits them. If a new picture was taken or picked, it is uploaded first
 * and the returned picture name is added to the update request; otherwise the update is sent
 * alone. A successful update replaces the shared user record, refreshes the screen and closes it a
 * second later.
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.dialog.ExitAppDialog;
import com.selvirix.ledong.dialog.SelectSexDialog;
import com.selvirix.ledong.dialog.UpdateAgeDialog;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.entity.resp.EntityUserInfoBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.applybecoach.SelectCityActivity;
import com.selvirix.ledong.ui.mine.setting.UpdatePassActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LeDongUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

/**
 * Implements the callback interfaces whose methods getAge, choiseSex and exit receive the results
 * of the age, gender and logout dialogs.
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener,
		UpdateAgeDialog.IOnAge, SelectSexDialog.SelectSexInterface, ExitAppDialog.ExitInterface {
	private BitmapUtils bitmapUtils;
	/**
	 * Gender code sent to the server, always 1 or 2, and also the index into the gender string
	 * array used for display.
	 */
	private int gender = 1;
	/**
	 * Target file for a camera capture, set by takePhoto.
	 */
	private File file = null;
	private ImageView ivEditinfoImg;
	private EditText tvEditName;
	private TextView tvEditAge;
	private TextView tvEditSex;
	private TextView tvEditCity;
	private TextView tvEditPhonenum;
	private LocalDataBase localDataBase;
	private RelativeLayout rlHeadPic;
	private RelativeLayout rlEditName;
	private RelativeLayout rlEditAge;
	private RelativeLayout rlEditSex;
	private RelativeLayout rlEditCity;
	private RelativeLayout rleditPass;
	private Button btnExit;
	private ExitAppDialog exitAppDialog;
	private SelectSexDialog selectSexDialog;
	private CameraFacade m_cameraFacade;
	/**
	 * Picture name sent with the update; starts as the stored one and is replaced by the name
	 * returned from a successful upload.
	 */
	private String headPicUrl;
	/**
	 * Raw age value as stored in the user record and as returned by the age dialog; the request
	 * sends this raw form, while the screen shows LeDongUtils.getAge of it.
	 */
	private String age;
	private AppContext m_appContext;
	/**
	 * Stays null until a city is chosen; editInfo adds city_id only when it is non-empty, so an
	 * unchanged city is left out of the request.
	 */
	private String cityId;
	private String cityName;
	/**
	 * Set in onActivityResult when a picture result comes back OK; decides whether the complete
	 * button uploads a picture before the update.
	 */
	private boolean isChangeHeadPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_appContext = AppContext.getInstance();
		// The shared user record is taken back from the "LOGIN" entry written by
		// onSaveInstanceState, because initData reads its fields right after.
		if (savedInstanceState != null) {
			m_appContext.userInfo = (EntityUserInfoBody.UserInfoBody) savedInstanceState
					.get("LOGIN");
			LogUtils.i(UIUtils.getString(R.string.get_value_again));
		}
		LogUtils.i("onCreate");
		setContentLayout(R.layout.activity_editinfo);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.edit_data));
		// The right title button submits the edits through onRightBtnClick.
		addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.complete));
		initView();
		initData();

	}

	/**
	 * 组件获取
	 */
	private void initView() {
		ivEditinfoImg = (ImageView) getView(R.id.iv_edit_img);
		tvEditName = (EditText) getView(R.id.tv_edit_name);
		tvEditAge = (TextView) getView(R.id.tv_edit_age);
		tvEditSex = (TextView) getView(R.id.tv_edit_sex);
		tvEditCity = (TextView) getView(R.id.tv_edit_city);
		tvEditPhonenum = (TextView) getView(R.id.tv_edit_phonenum);
		rlHeadPic = (RelativeLayout) getView(R.id.rl_head_pic);
		rlEditName = (RelativeLayout) getView(R.id.rl_edit_name);
		rlEditAge = (RelativeLayout) getView(R.id.rl_edit_age);
		rlEditSex = (RelativeLayout) getView(R.id.rl_edit_sex);
		rlEditCity = (RelativeLayout) getView(R.id.rl_edit_city);
		rleditPass = (RelativeLayout) getView(R.id.rl_edit_pass);
		btnExit = (Button) getView(com.selvirix.ledong.lib.R.id.btn_exit);

		btnExit.setOnClickListener(this);
		rlHeadPic.setOnClickListener(this);
		rlEditName.setOnClickListener(this);
		rlEditAge.setOnClickListener(this);
		rlEditSex.setOnClickListener(this);
		rlEditCity.setOnClickListener(this);
		rleditPass.setOnClickListener(this);

		// The facade is bound to this activity; upLoadHeadPic later reads its picture path with
		// getCurrentPicture.
		m_cameraFacade = CameraFacade.getInstance().init(this);
		m_cameraFacade.setIsOutput(true);
	}

	// 保存变量。
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the shared user record so onCreate or onRestoreInstanceState can put it back.
		outState.putSerializable("LOGIN", AppContext.getInstance().userInfo);
		super.onSaveInstanceState(outState);
		LogUtils.i("onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtils.i("onRestoreInstanceState");
		AppContext.getInstance().userInfo = (EntityUserInfoBody.UserInfoBody) savedInstanceState
				.get("LOGIN");
	}

	/**
	 * Fills every view from AppContext userInfo and copies headPicUrl and age into fields. It runs
	 * again after a successful update so the screen shows the returned record. It needs userInfo
	 * to be non-null.
	 */
	private void initData() {

		localDataBase = new LocalDataBase(this, "coachinfo");

		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils
				.configDefaultLoadingImage(com.selvirix.ledong.lib.R.drawable.pic_default_head);
		bitmapUtils
				.configDefaultLoadFailedImage(com.selvirix.ledong.lib.R.drawable.pic_default_head);
		// RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
		// ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The image address is pic_fix joined with head_pic_url.
		bitmapUtils.display(ivEditinfoImg, AppContext.getInstance().userInfo.pic_fix + AppContext.getInstance().userInfo.head_pic_url, new CustomBitmapLoadCallBack());
		
		tvEditName.setText(AppContext.getInstance().userInfo.name);
		tvEditAge.setText(String.format(
				"%d" + UIUtils.getString(R.string.old),
				Integer.valueOf(LeDongUtils.getAge(AppContext.getInstance().userInfo.age))));
		// Only the string "2" selects gender 2; any other value, including null, falls back to 1,
		// so "0" shows array entry 1.
		if ("2".equals(AppContext.getInstance().userInfo.gender)) {
			gender = 2;
			tvEditSex.setText(UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[2]);
		} else {
			gender = 1;
			tvEditSex.setText(UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[1]);
		}
		tvEditCity.setText(AppContext.getInstance().userInfo.city_name);
		tvEditPhonenum.setText(AppContext.getInstance().userInfo.tel);

		// Copied so the update request has values even when the user changes neither picture nor
		// age.
		headPicUrl = AppContext.getInstance().userInfo.head_pic_url;
		age = AppContext.getInstance().userInfo.age;

	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		isUploadHeadPic();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task by clearing activities above
	 * it; the bundle is optional.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, EditInfoActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The facade shows its own picture chooser; its result arrives in onActivityResult.
		case R.id.rl_head_pic:
			m_cameraFacade.show();

			break;
		case R.id.rl_edit_age: {

			// The dialog starts from the current raw age and reports the new one through getAge.
			UpdateAgeDialog updateAgeDialog = new UpdateAgeDialog(
					EditInfoActivity.this, age);
			updateAgeDialog.setiOnAge(this);
			updateAgeDialog.show();

		}

			break;
		case R.id.rl_edit_sex:
			selectSexDialog = new SelectSexDialog(EditInfoActivity.this);
			selectSexDialog.show();
			break;
		case R.id.rl_edit_city: {

			Intent intent = new Intent(this, SelectCityActivity.class);
			Bundle bundle = new Bundle();
			// Request code 0 is what onActivityResult matches for the city reply.
			bundle.putInt("INTENT_FLAG", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);

		}
			break;
		case R.id.rl_edit_pass:
			UpdatePassActivity.startIntent(this, null);
			break;
		case com.selvirix.ledong.lib.R.id.btn_exit:
			exitAppDialog = new ExitAppDialog(EditInfoActivity.this);
			exitAppDialog.show();
			break;
		default:
			break;
		}
	}

	// 拍照或相册选择图片获取图片Uri
	private void pickPhoto() {
		// Gallery pick, answered with request code 2.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	/**
	 * Captures to temple/temp.jpg on external storage under request code 1; mkdir creates only
	 * that last directory level.
	 */
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String savePath = Environment.getExternalStorageDirectory()
					+ "/temple";
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdir();
			}

			file = new File(savePath, "temp.jpg");
			// The old capture is deleted first. If the file still exists afterwards, or creating
			// it fails, the camera is not started.
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 1);
			}
		} else {
			 this.showToast(UIUtils.getString(R.string.pls_insert_sd_card));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city reply is recognised by request code 0 and result code 1; a blank CITY_NAME
		// leaves both the shown city and cityId unchanged.
		if (requestCode == 0 && resultCode == 1) {
			String cityName = data.getExtras().getString("CITY_NAME");
			if (!TextUtils.isEmpty(cityName)) {
				cityId = data.getExtras().getString("CITY_ID");
				tvEditCity.setText(cityName);
				tvEditCity.setTextColor(Color.BLACK);
			}

		} else {
			// Every other result, including request code 0 with other result codes, goes to the
			// camera facade. The picture flag is set only for a non-zero request code with
			// RESULT_OK; for example, a gallery pick returning (2, RESULT_OK) sets it.
			m_cameraFacade.onActivityResult(requestCode, resultCode, data, 2);
			if (requestCode != 0 && resultCode == RESULT_OK) {
				isChangeHeadPic = true;
			}
		}

	}

	/**
	 * Blanks the stored username and password, clears the login flags and cookies, then opens the
	 * login screen and finishes.
	 */
	private void exitApp() {

		SharePreferenceUtils.saveString(getApplicationContext(),
				"LOGINUSERNAME", "");
		SharePreferenceUtils.saveString(getApplicationContext(),
				"LOGINUSERPASS", "");
		Constant.ISLOGIN = false;
		AppContext.getInstance().isCoach = false;
		HttpTools.getInstance().clearCookies();
		LoginActivity.startIntent(this, null);
		finish();
	}

	/**
	 * The progress dialog is already shown by isUploadHeadPic. Success chains into editInfo(true)
	 * with the returned picture name; failure closes the dialog and shows the error.
	 */
	private void upLoadHeadPic() {
		String picPath = m_cameraFacade.getCurrentPicture();
		UploadPicUtil uploadPicUtil = new UploadPicUtil();
		uploadPicUtil
				.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {

					@Override
					public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
						headPicUrl = body.getPic_name();
						editInfo(true);
					}

					@Override
					public void onUploadFailure(String errMsg) {
						dismissProgDialog();
						showToast(errMsg);
					}
				});
		uploadPicUtil.doUpload(picPath, "http://api.sportsapp.example/fileinfo/uploadpic");

	}

	// 发送修改信息请求
	private void editInfo(final boolean isUploadHead) {
		// The trimmed name must be non-empty and at most 10 characters; for example, " Anna "
		// becomes "Anna", length 4, and is accepted.
		String userName = tvEditName.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			showToast(UIUtils.getString(R.string.pls_input_username));
		} else if (userName.length() < 0 || userName.length() > 10) {
			showToast(UIUtils.getString(R.string.user_name_max_length_warn));
		} else {
			// All values travel as query string parameters on a POST.
			showProgDialog(5);
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("name", userName);
			param.addQueryStringParameter("age", age);
			param.addQueryStringParameter("gender", String.valueOf(gender));
			if (!TextUtils.isEmpty(cityId)) {
				param.addQueryStringParameter("city_id", cityId);
			}
			// head_pic_url is sent only after an upload, so a plain edit leaves it out.
			if (isUploadHead) {
				param.addQueryStringParameter("head_pic_url", headPicUrl);
			}
			HttpTools http = HttpTools.getInstance();
			http.send(HttpRequest.HttpMethod.POST,
					"http://api.sportsapp.example/userinfo/UpdateUserinfo", param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String arg1) {
							dismissProgDialog();
							showToast(UIUtils.getString(R.string.modify_data_fail));
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is closed before parsing. Only retCode 0 replaces the
							// record, refreshes the views and finishes after 1000 ms, so the
							// success toast stays visible.
							dismissProgDialog();
							String result = responseInfo.result;
							LogUtils.i("result=" + result);
							if (result != null) {
								EntityLoginBody entity = GsonQuick.fromJsontoBean(
										result, EntityLoginBody.class);
								if (entity.head.retCode == 0) {
									AppContext.getInstance().userInfo = entity.body;
									initData();
									showToast(UIUtils.getString(R.string.modify_data_success));

									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											finish();

										}
									}, 1000);
								}
							}
						}
					});
		}
	}

	/**
	 * Entry point of the complete button: upload then update, or update alone.
	 */
	private void isUploadHeadPic() {
		if (isChangeHeadPic) {
			// 给个loading
			showProgDialog(5);
			upLoadHeadPic();
		} else {
			editInfo(false);
		}

	}

	/**
	 * Keeps the raw age for the request and shows the converted value; if LeDongUtils.getAge
	 * returns 25, the text is "25" plus the age suffix.
	 */
	@Override
	public void getAge(String age) {
		this.age = age;
		tvEditAge.setText(String.format("%d" + UIUtils.getString(R.string.old),
				Integer.valueOf(LeDongUtils.getAge(age))));
	}

	// 获取组件传值信息
	@Override
	public void choiseSex(int choiseIndex) {
		switch (choiseIndex) {
		case 1:
			gender = 1;
			tvEditSex.setText(UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[1]);
			break;
		case 2:
			gender = 2;
			tvEditSex.setText(UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[2]);
			break;

		default:
			break;
		}
	}

	@Override
	public void exit() {
		exitApp();

	}
}
