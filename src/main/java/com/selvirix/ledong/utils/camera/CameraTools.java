package com.selvirix.ledong.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Files of the picture picker: where the camera writes a photo and where a cropped copy goes.
 * They live in the app's own pictures folder.
 */
public class CameraTools {

    /**
     * The file the camera wrote the last photo into (see CameraFacade); null before the first.
     */
    public static File protraitFile;

    private static CameraTools instance;

    private Context mContext;

    private CameraTools(Context context) {
        mContext = context;
    }

    public static synchronized CameraTools getInstance(Activity activity) {
        if (instance == null) {
            instance = new CameraTools(activity.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new file for the camera to write a photo into; it becomes protraitFile. Each photo gets a
     * name of its own, so a picture shown earlier is never taken for the new one.
     */
    public File newProtraitFile() {
        protraitFile = new File(getPicDir(), "protrait_" + System.currentTimeMillis() + ".jpg");
        return protraitFile;
    }

    /**
     * Path of a new file for the cropped copy of the picture at uri, the copy that gets uploaded.
     */
    public String getUploadTempFile(Uri uri) {
        return new File(getPicDir(), "upload_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    private File getPicDir() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // no external storage
            dir = new File(mContext.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
