// Stand-in for ShareSDK's OnekeyShare: there is no share service or share menu; show() only writes
// what would have been shared to the log.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLatitude(float latitude) {
    }

    public void setLongitude(float longitude) {
    }

    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
        Log.d("OnekeyShare", "share not available: " + title + " / " + text + " / " + url + " / " + imageUrl + " / " + imagePath);
    }
}
