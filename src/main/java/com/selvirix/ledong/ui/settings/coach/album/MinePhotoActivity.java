/*
 * Manages the coach's photo album: it loads the existing pictures from the server, uploads newly
 * picked local images one at a time, and saves the combined list back. Two parallel lists are
 * kept: the adapter holds display paths (full URLs or local paths), and toServerPicList holds the
 * server-side names that are joined with "||" when the album is saved. New picks arrive through
 * onNewIntent as "imgPaths", and the right button sends the save request. A deletion reported by
 * the detail screen removes the same index from both lists.
 */
package com.selvirix.ledong.ui.settings.coach.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.GridView;

import com.selvirix.ledong.adapter.MyPhotoAdapter;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.mineledong.MyCertificationActivity;
import com.selvirix.ledong.util.BitmapCompressUtil;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.selvirix.ledong.utils.camera.CameraTools;
import com.meldalix.trainee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MinePhotoActivity extends BaseActivity {

    @ViewInject(R.id.gv_img_photo)
    private GridView gvMyPhoto;
    private MyPhotoAdapter adapter;
    private static int toServerPosition = 0;

    private CameraFacade cf;
    private CameraTools mCTools;
    private CameraFacade m_cameraFacade;
    /**
     * Resumes the upload loop after a failed upload; created in onCreate before any upload can
     * start.
     */
    private UploadHandler uploadHandler;

    /**
     * Local paths of the batch currently being uploaded; each new intent replaces the whole list.
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Server-relative picture names in album order; updateCoachInfo sends this list, not the
     * adapter's contents.
     */
    private ArrayList<String> toServerPicList = new ArrayList<String>();
    /**
     * Index into list of the next path to upload; reset to 0 whenever a new batch arrives.
     */
    private int uploadPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadHandler = new UploadHandler();
        setContentLayout(R.layout.activity_mine_photo);
        addCenter(31, UIUtils.getString(R.string.my_album));
        addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.complete));
        addLeftBtn(12);
        ViewUtils.inject(this);
        // Injection must come before initData, which attaches the adapter to the injected grid.
        initView();
        initData();
    }

    private void initView() {
        cf = CameraFacade.getInstance().init(this);
        cf.setIsOutput(false);
        mCTools = CameraTools.getInstance(this);

        m_cameraFacade = CameraFacade.getInstance().init(this);
        m_cameraFacade.setIsOutput(true);
    }

    private void initData() {
        adapter = new MyPhotoAdapter(this);
        gvMyPhoto.setAdapter(adapter);
        setUIDateFromServerWithEntity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in getData return this new intent instead of the one the
        // activity was created with.
        setIntent(intent);
        getData();
    }

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

    /**
     * 从服务器获取
     */
    private void setUIDateFromServerWithEntity() {
        // Fetches the record for the logged-in coach's id; the progress dialog shown here is
        // dismissed on failure, or on success only once a non-null body arrives.
        showProgDialog(5);
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/getcoachinfo", param,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(UIUtils.getString(R.string.get_coach_info_fail));
                        dismissProgDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result != null) {
                            dismissProgDialog();
                            EntityCoachBody entity = GsonQuick.fromJsontoBean(result, EntityCoachBody.class);
                            if (entity != null && entity.head.retCode == 0) {
                                String pic_fix = entity.body.pic_fix;
                                String picListString = entity.body.pic_list;
                                String picListStringWithFix = entity.body.pic_list_full_path;
                                if (!TextUtils.isEmpty(picListString)) {
                                    // The separator is escaped because split takes a regex in
                                    // which a bare | means alternation; for example,
                                    // "a.jpg||b.jpg" gives ["a.jpg", "b.jpg"].
                                    String[] picArrays = picListString.split("\\|\\|");
                                    String[] picFullPathArrays = picListStringWithFix.split("\\|\\|");
                                    ArrayList<String> picListWithFix = new ArrayList<String>();

                                    /** picListString为服务器相对路径, 以||分隔 */
                                    /** picListStringWithFix为完整地址, 以||分隔 */
                                    int i;
                                    // Relative names go to toServerPicList and full paths go to
                                    // the adapter, so item i on screen lines up with name i to be
                                    // saved, as long as both server fields list the same pictures
                                    // in the same order.
                                    for (i = 0; i < picArrays.length; i++) {
                                        //传给服务器的图片列表集合
                                        toServerPicList.add(picArrays[i]);
                                    }

                                    for (i = 0; i < picFullPathArrays.length; i++) {
                                        picListWithFix.add(picFullPathArrays[i]);
                                    }

                                    if (picListWithFix != null) {
                                        adapter.addData(picListWithFix);
                                    }

                                }
                            }
                        }
                    }
                });
    }


    private void getData() {
        // Starting from 0 makes uploadPic walk the new batch from its first path.
        uploadPosition = 0;
        list = ((ArrayList<String>) this.getIntent().getStringArrayListExtra(
                "imgPaths"));

        if (list != null) {
            // Local paths appear in the grid at once, before any of them is uploaded; uploading
            // then proceeds path by path.
            adapter.addData(list);
            showProgDialog(5);
            uploadPic();
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void dealPictrue(Uri uri) {
        // Asks the system crop activity to write a cropped copy to the temp file that CameraTools
        // provides; the result comes back under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", mCTools.getUploadTempFile(uri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what AlbumImageDetailActivity sets when delete is tapped; the returned
        // index is removed from both the grid and the name list so that the two stay aligned.
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                int imgIndex = bundle.getInt("imgIndex");
                adapter.removeItem(imgIndex);
                toServerPicList.remove(imgIndex);
            }
        }
    }

    /**
     * 上传
     */
    public void uploadPic() {
        // Equivalent to uploadPosition < list.size(): with three paths the loop uploads positions
        // 0, 1 and 2, then at 3 falls through and closes the dialog. An empty list closes it at
        // once.
        if (uploadPosition <= list.size() - 1) {
            String path = list.get(uploadPosition);
            // The compressed copy is the file that gets uploaded; an empty result from compression
            // skips this path and moves on to the next one.
            path = BitmapCompressUtil.compressImage(this, path, 80);
            if (!TextUtils.isEmpty(path)) {
                UploadPicUtil uploadPic = new UploadPicUtil();
                uploadPic.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
                    @Override
                    public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
                        showToast(UIUtils.getString(R.string.img_uploaded_success));
                        String picListItem = body.getPic_name();
                        // A server-assigned name is added only after a successful upload, so a
                        // failed or skipped path adds nothing to toServerPicList even though it
                        // still shows in the grid.
                        toServerPicList.add(picListItem);
                        uploadPosition++;
                        // Recursing from the callback keeps uploads strictly sequential: the next
                        // upload starts only after this one reports back.
                        uploadPic();
                    }

                    @Override
                    public void onUploadFailure(String msg) {
                        showToast(msg);
                        uploadPosition++;
                        // On failure, instead of recursing directly, message 0 is posted so that
                        // UploadHandler calls uploadPic again from the message queue.
                        uploadHandler.sendEmptyMessage(0);
                    }
                });
                uploadPic.doUpload(path, "http://api.coachapp.example/fileinfo/uploadpic");
            } else {
                uploadPosition++;
                uploadPic();
            }

        } else {
            dismissProgDialog();
        }
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        updateCoachInfo();
    }

    private void updateCoachInfo() {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        String picList = null;
        // Joins the names with "||", the same separator the server uses in pic_list; for example,
        // ["a", "b", "c"] gives "a||b||c". An empty list leaves picList null.
        for (int i = 0; i < toServerPicList.size(); i++) {
            if (picList == null) {
                picList = toServerPicList.get(i);
            } else {
                picList += ("||" + toServerPicList.get(i));
            }
        }
        params.addQueryStringParameter("pic_list", picList);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/coachinfo/updatecoachinfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(UIUtils.getString(R.string.update_album_fail));
                        dismissProgDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgDialog();
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
                            if (entity != null) {
                                if (entity.head.retCode == 0) {
                                    showToast(UIUtils.getString(R.string.update_album_success));
                                    // After a successful save, the user is taken on to
                                    // MyCertificationActivity.
                                    MyCertificationActivity.startIntent(MinePhotoActivity.this, null);
                                } else {
                                    // A non-zero retCode shows the server's own message.
                                    showToast(entity.head.retMsg);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 跳转
     *
     * @param context
     * @param bundle
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this screen
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MinePhotoActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);

    }

    /**
     * Message 0 is the only message handled; it continues the upload loop after a failure.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    uploadPic();
                    break;
            }
        }
    }
}
