/*
 * Collects a feedback text plus up to three uploaded pictures, and submits them through the shared
 * controller. Tapping one of the three image slots remembers it in flag and opens the camera
 * facade. onActivityResult then finds the chosen file, compresses it and uploads it. On success it
 * draws the local file into the remembered slot and stores the server picture name as that slot's
 * tag. The slot tags are the shared state: onRightBtnClick joins them into the submitted picture
 * list, and resetView clears them after a successful submit.
 */
package com.selvirix.ledong.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.DialogUtil;
import com.selvirix.ledong.system.OnDialogClickListener;
import com.selvirix.ledong.util.BitmapCompressUtil;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.EnvUtil;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.selvirix.ledong.utils.camera.CameraTools;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @Description: 意见与反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText mETFeedback;
    private CameraFacade m_cameraFacade;
    /**
     * The three picture slots. A slot's tag holds its uploaded picture name, and a null tag means
     * the slot is still free.
     */
    private ImageView[] mIV = new ImageView[3];
    private TextView mTVFeedback;
    /**
     * The slot tapped last. The upload callback writes into whichever slot this points at when the
     * upload finishes, so tapping another slot during an upload moves the result there.
     */
    private ImageView flag;
    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_feedback);

        addLeftBtn(12);
        addCenter(31, UIUtils.getString(R.string.feedback));
        addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.submit));

        // Used by the upload callback to draw the local image file into the chosen slot.
        mBitmapUtils = BitmapHelp.getBitmapUtils(this);

        initView();
    }

    private void initView() {

        mETFeedback = (EditText) findViewById(R.id.et_feedback);
        mTVFeedback = (TextView) findViewById(R.id.tv_feedback);

        mIV[0] = (ImageView) findViewById(R.id.iv_feedback);
        mIV[1] = (ImageView) findViewById(R.id.iv_feedback2);
        mIV[2] = (ImageView) findViewById(R.id.iv_feedback3);

        // 拍摄图片结果
        m_cameraFacade = CameraFacade.getInstance().init(FeedbackActivity.this);
        m_cameraFacade.setIsOutput(true);

        // All slots share one handler, and onClick tells them apart by view id.
        for (int i = 0; i < mIV.length; i++) {
            mIV[i].setOnClickListener(this);
        }

        // The activity is its own watcher, so afterTextChanged updates the counter after every
        // edit.
        mETFeedback.addTextChangedListener(this);
    }

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(context, FeedbackActivity.class);

        if (bundle != null)
            intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        if (v instanceof ImageView) {
            // Set before the id switch, so onActivityResult knows which slot gets the picture.
            flag = (ImageView) v;
        }

        switch (v.getId()) {
            case R.id.iv_feedback:
            case R.id.iv_feedback2:
            case R.id.iv_feedback3:
                m_cameraFacade.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // tmp becomes the image path. Request code 2 resolves the Uri in the returned intent,
        // request code 1 uses CameraTools.protraitFile, and any other code returns at once.
        String tmp = null;
        if (requestCode == 2) {

            if (data == null) {
                // For request code 2 a null intent carries no Uri, so nothing is uploaded.
                return;
            }

            Uri uri = data.getData();

            tmp = EnvUtil.getRealFilePath(this, uri);

        } else if (requestCode == 1) {
            tmp = CameraTools.protraitFile.getAbsolutePath();
        } else {
            return;
        }

        if (tmp != null) {
            File imgFile = new File(tmp);
            // A path whose file does not exist stops here, before compression or upload.
            if (!imgFile.exists()) {
                return;
            }

            try {
                // Compression at 80 replaces tmp with the returned path. If it throws, the
                // exception is only printed and tmp keeps the uncompressed path, which is then
                // uploaded.
                tmp = BitmapCompressUtil.compressImage(FeedbackActivity.this, imgFile, 80);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final String filePath = tmp;

            UploadPicUtil uploadPic = new UploadPicUtil();
            uploadPic.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {

                @Override
                public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
                    dismissProgDialog();
                    showToast(UIUtils.getString(R.string.img_uploaded_success));
                    // The slot shows the local file, while its tag keeps the server name that
                    // onRightBtnClick later submits.
                    mBitmapUtils.display(flag, filePath);
                    flag.setTag(body.getPic_name());

                    // 显示图片
                    for (ImageView img : mIV) {
                        if (img.getTag() == null) {
                            img.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

                @Override
                public void onUploadFailure(String errMsg) {
                    dismissProgDialog();
                    showToast(errMsg);
                }
            });

            // An empty path skips both the upload and the progress dialog.
            if (!TextUtils.isEmpty(filePath)) {
                uploadPic.doUpload(filePath, "http://api.sportsapp.example/fileinfo/uploadpic");
                showProgDialog(5);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length against 200. For example, 37 typed characters gives 37/200.
        mTVFeedback.setText(s.length() + "/200");
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);

        // Text that is empty or only whitespace just shows a toast, and no request is sent.
        if (mETFeedback.getText().toString().trim().equals("")) {
            showToast(UIUtils.getString(R.string.no_feedback));
        } else {

            // Joins the tags of filled slots with ||. For example, names a and b give a||b||, and
            // the regex removes the trailing || so a||b is sent. With no pictures an empty string
            // is sent.
            String picList = "";
            for (ImageView tmp : mIV) {
                if (tmp.getTag() != null) {
                    picList += tmp.getTag() + "||";
                }
            }

            // The feedback text is sent as typed, without trimming.
            mController.addFeedBack(mETFeedback.getText().toString(), picList.replaceAll("\\|\\|$", ""),
                    new BaseCallback(this) {
                        @Override
                        public void onSuccess(String response) throws Exception {

                            // On success a dialog appears. Its confirm button closes all dialogs
                            // and calls resetView, so the form is ready for another entry.
                            DialogUtil
                                    .newInstance(FeedbackActivity.this, 2,
                                            true, UIUtils.getString(R.string.meldalix), UIUtils
                                                    .getString(R.string.feedback_success), null, UIUtils
                                                    .getString(R.string.known), new OnDialogClickListener() {

                                        @Override
                                        public void onDialogClick(View v, Dialog dialog) {
                                            DialogUtil.cancelAllDialog();
                                            resetView();
                                        }
                                    }, null);
                            DialogUtil.showNorDialog();
                        }

                        @Override
                        public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                            super.onSuccessWithoutSuccessCode(entity);
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) throws Exception {
                            super.onFailure(e, msg);
                        }
                    });
        }
    }

    public void resetView() {
        // Every slot gets the default drawable and a null tag, so the next submit carries no old
        // pictures. Only the first slot stays visible.
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.pic_feedback);

        for (ImageView tmp : mIV) {
            tmp.setTag(null);
            tmp.setImageDrawable(defaultDrawable);
            if (tmp != mIV[0]) { // 除了第1张图片其他图片都要隐藏
                tmp.setVisibility(View.GONE);
            }
        }
        mETFeedback.setText("");
    }
}
