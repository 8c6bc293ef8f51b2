package com.selvirix.ledong.utils.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.selvirix.ledong.utils.EnvUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Gets one picture for a screen: show() offers the camera or the gallery, and the screen hands
 * its activity results to onActivityResult; afterwards getCurrentPicture() is the picture's path.
 * <p/>
 * Request codes the screen sees: 1 the camera (the photo goes to CameraTools.protraitFile), 2 the
 * gallery, 3 the crop. With setIsOutput(true) a taken or picked picture is cropped before use, and
 * the screen's result 3 brings the cropped copy; when no app can crop, the picture is used as it
 * is and the screen still gets result 3 (RESULT_OK). With setIsOutput(false) the picture is ready
 * after result 1 or 2.
 * <p/>
 * One instance serves the app; init binds it to the screen that uses it.
 */
public class CameraFacade {

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_PHOTO = 2;
    public static final int REQUEST_CROP = 3;

    /**
     * whichPic of a cover picture, cropped 2:1; every other picture is cropped square.
     */
    private static final int PIC_COVER = 3;

    private static CameraFacade instance;

    private Activity mActivity;
    private boolean isOutput = false;
    private String currentPicture;
    /** Where the running crop writes its copy. */
    private File cropFile;

    private CameraFacade() {
    }

    public static synchronized CameraFacade getInstance() {
        if (instance == null) {
            instance = new CameraFacade();
        }
        return instance;
    }

    public CameraFacade init(Activity activity) {
        mActivity = activity;
        currentPicture = null;
        cropFile = null;
        return this;
    }

    /**
     * Whether a taken or picked picture is cropped before use.
     */
    public void setIsOutput(boolean isOutput) {
        this.isOutput = isOutput;
    }

    /**
     * Path of the picture got last; null until one is got.
     */
    public String getCurrentPicture() {
        return currentPicture;
    }

    /**
     * Unbinds the screen.
     */
    public void release() {
        mActivity = null;
        currentPicture = null;
        cropFile = null;
    }

    /**
     * Asks whether to take a photo or choose one from the gallery, and opens that.
     */
    public void show() {
        if (mActivity == null) {
            return;
        }
        currentPicture = null;
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        File file = CameraTools.getInstance(mActivity).newProtraitFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Takes the screen's activity result; results of other requests and cancelled ones are
     * ignored.
     *
     * @param whichPic what the picture is for; it chooses the crop's shape
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, int whichPic) {
        if (mActivity == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_TAKE_PHOTO:
            File photo = CameraTools.protraitFile;
            if (photo != null && photo.exists()) {
                usePicture(Uri.fromFile(photo), photo.getAbsolutePath(), whichPic);
            }
            break;
        case REQUEST_PICK_PHOTO:
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                usePicture(uri, EnvUtil.getRealFilePath(mActivity, uri), whichPic);
            }
            break;
        case REQUEST_CROP:
            // Without a written copy the picture got before the crop stays current.
            if (cropFile != null && cropFile.exists() && cropFile.length() > 0) {
                currentPicture = cropFile.getAbsolutePath();
            }
            cropFile = null;
            break;
        default:
            break;
        }
    }

    private void usePicture(Uri uri, String path, int whichPic) {
        currentPicture = path;
        if (!isOutput) {
            return;
        }
        cropFile = new File(CameraTools.getInstance(mActivity).getUploadTempFile(uri));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (whichPic == PIC_COVER) {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 320);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, REQUEST_CROP);
        } else {
            cropFile = null;
            deliverCropResult(mActivity);
        }
    }

    /**
     * No app can crop: the screen gets its crop result right away, after the result it is
     * handling now, and the picture is used as it is.
     */
    private void deliverCropResult(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                            Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, REQUEST_CROP, Activity.RESULT_OK, new Intent());
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new RuntimeException(e.getCause());
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
