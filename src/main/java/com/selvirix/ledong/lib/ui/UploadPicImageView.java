package com.selvirix.ledong.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;

/**
 * One picture slot of a form. A click on the slot lets the user take or pick a picture
 * (CameraFacade); the screen hands its activity results to onActivityResult, and once the
 * picture is ready it is uploaded and shown. The tag is then the name the server keeps the
 * picture under (null while the slot is empty), and the next slot is shown.
 * <p/>
 * Slots are chained with setNextView; each sits in a container of its own, which
 * showParent/hideParent show and hide.
 */
public class UploadPicImageView extends ImageView implements View.OnClickListener {

    private static final String UPLOAD_URL = "http://api.coachapp.example/fileinfo/uploadpic";

    /** whichPic for CameraFacade: a square picture. */
    private static final int WHICH_PIC = 2;

    private CameraFacade mCameraFacade;
    private BaseActivity mActivity;
    private UploadPicImageView mNextView;
    /** The picture shown while the slot is empty. */
    private Drawable mEmptyDrawable;

    public UploadPicImageView(Context context) {
        super(context);
    }

    public UploadPicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadPicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(CameraFacade cameraFacade, BaseActivity activity) {
        mCameraFacade = cameraFacade;
        mActivity = activity;
        mEmptyDrawable = getDrawable();
    }

    public void setNextView(UploadPicImageView nextView) {
        mNextView = nextView;
    }

    public UploadPicImageView getNextView() {
        return mNextView;
    }

    /**
     * Shows the next slot, if there is one.
     */
    public void getNext() {
        if (mNextView != null) {
            mNextView.showParent();
        }
    }

    public void showParent() {
        ((View) getParent()).setVisibility(View.VISIBLE);
    }

    public void hideParent() {
        ((View) getParent()).setVisibility(View.INVISIBLE);
    }

    /**
     * Empties the slot.
     */
    public void resetView() {
        setImageDrawable(mEmptyDrawable);
        setTag(null);
    }

    @Override
    public void onClick(View v) {
        mCameraFacade.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCameraFacade.onActivityResult(requestCode, resultCode, data, WHICH_PIC);
        if (requestCode == CameraFacade.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            String path = mCameraFacade.getCurrentPicture();
            if (path != null) {
                upload(path);
            }
        }
    }

    private void upload(final String path) {
        UploadPicUtil uploadPic = new UploadPicUtil();
        uploadPic.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
            @Override
            public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
                mActivity.dismissProgDialog();
                BitmapHelp.getBitmapUtils(getContext()).display(UploadPicImageView.this, path);
                setTag(body.getPic_name());
                getNext();
            }

            @Override
            public void onUploadFailure(String errMsg) {
                mActivity.dismissProgDialog();
                mActivity.showToast(errMsg);
            }
        });
        mActivity.showProgDialog(5);
        uploadPic.doUpload(path, UPLOAD_URL);
    }
}
