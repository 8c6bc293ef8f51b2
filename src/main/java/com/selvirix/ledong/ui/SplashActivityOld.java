/*
 * Runs the app's launch screen. It sets the HTTP user agent and cookie handling, starts location
 * updates, then asks the server for version info. A forced or optional update opens a dialog whose
 * update button loads the download URL in an in-page WebView. Otherwise stored uid and sid values
 * are sent as cookies to fetch the user profile, and the result passes through a chain of
 * asynchronous requests (coach info, bank card, apply process) that usually ends by starting one
 * next screen and finishing this one. Failures fall back to the guide or login screen through
 * startActivity, while location callbacks arrive through the Observer update method.
 */
package com.selvirix.ledong.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.selvirix.ledong.entity.EntityGetApplayCoachProcess;
import com.selvirix.ledong.entity.EntityUpdate;
import com.selvirix.ledong.entity.resp.EntityBankCardBody;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyCoachFailedActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyCoachProcessActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyCoachSuccessActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LocationWatched;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivityOld extends BaseActivity implements Observer {

    /**
     * Filled by ViewUtils.inject in onCreate from the R.id.imageview view of the content layout.
     */
    @ViewInject(R.id.imageview)
    private ImageView m_ivSplash;
    /**
     * Kept so onDestroy can stop location and remove this observer; onDestroy checks for null in
     * case onCreate never reached the assignment.
     */
    private AppContext m_appContext;

    /**
     * The "coachinfo" store, written only by saveApplyAgainInfo when an application comes back
     * with state 3.
     */
    private LocalDataBase localDataBase;

    protected SharePreferenceUtils spUtil;
    private boolean isFirst = false;
    /**
     * The "someinfo" store: update writes lon and lat, isBankCardSetted writes imei, and
     * sendInfoToServer reads all three back, so the values sent are whatever earlier callbacks or
     * runs left there.
     */
    private LocalDataBase infoLocalDatabase;
    private HttpTools httpTools;
    private LinearLayout llSplash;


    /**
     * Set from the version response before showNoticeDialog runs, and read when the update button
     * is pressed.
     */
    private String downloadUrl;
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;

    /**
     * Created in onCreate even when no update is offered, so onKeyDown can call canGoBack on it
     * without a null check.
     */
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(com.meldalix.trainee.R.layout.activity_splash);
        // Runs after the content layout is set, so the annotated view id can be found in it.
        ViewUtils.inject(this);
        httpTools = HttpTools.getInstance();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Builds e.g. "ledong_coach/2.1 (Brand-Model;Android 9;)" from versionName 2.1, the
            // device brand and model, and release 9.
            httpTools.configUserAgent("ledong_coach/" + pi.versionName + " (" + Build.BRAND + "-" + Build.MODEL + ";" + "Android " + android.os.Build.VERSION.RELEASE + ";" + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should not fail; if it does, the user agent is
            // simply left unchanged.
            e.printStackTrace();
        }
        // Creating the sync manager first lets CookieManager work on older platform versions that
        // require it.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        localDataBase = new LocalDataBase(this, "coachinfo");
        m_appContext = AppContext.getInstance();
        // Location is started before this activity registers as an observer, and each fix then
        // reaches update().
        m_appContext.startLocation();
        m_appContext.addLocationObserver(this);
        infoLocalDatabase = new LocalDataBase(this, "someinfo");
        llSplash = (LinearLayout) getView(com.meldalix.trainee.R.id.ll_splash);
        webview = new WebView(this);
        // Starts the chain of requests that decides which screen follows; nothing else here moves
        // the user on.
        checkUpdate();


    }


    private void checkUpdate() {
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("platform", "ad_coach");
        param.addQueryStringParameter("version", LPUtils.getVersion(this));
        // Sends platform and version as query parameters of a POST; the server answers with
        // must_update, version_new and download_url.
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/appconfig/GetVersionInfo", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    EntityUpdate entity = GsonQuick.fromJsontoBean(result, EntityUpdate.class);
                    // retCode 0 means the version data is usable; any other code skips both the
                    // update check and the session restore.
                    if (entity.head.retCode == 0) {
                        String mustUpdate = entity.body.must_update;
                        String versionNew = entity.body.version_new;
                        downloadUrl = entity.body.download_url;
                        boolean existNewVersion = existNewVersion(versionNew);
                        // A forced update wins over a plain version difference, so the dialog
                        // offers Exit rather than Later.
                        boolean mustUpdateFlag = Constant.MUST_UPDATE.equals(mustUpdate);
                        if (mustUpdateFlag) {
                            showNoticeDialog(true);
                        } else if (existNewVersion) {
                            showNoticeDialog(false);
                        } else {

                            // No update needed, so try to restore the saved session.
                            configSavedCookies(getApplicationContext());
                        }
                    } else {
                        startActivity();
                    }
                } else {
                    startActivity();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgDialog();
                // A network failure goes to the guide or login screen without trying the saved
                // session.
                startActivity();
            }
        });
    }

    /**
     * Uses plain string inequality, not version ordering: server "2.0" against local "2.1" also
     * returns true.
     */
    private boolean existNewVersion(String versionNew) {
        boolean flag = false;
        if (!versionNew.equals(LPUtils.getVersion(this))) {
            flag = true;
        }
        return flag;
    }

    /**
     * A forced dialog cannot be cancelled and its negative button closes the activity; an optional
     * one has a Later button that continues to the session restore.
     */
    private void showNoticeDialog(Boolean mustUpdateFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(UIUtils.getString(com.meldalix.trainee.R.string.soft_update));
        builder.setMessage(UIUtils.getString(com.meldalix.trainee.R.string.update_warn));
        builder.setPositiveButton(UIUtils.getString(com.meldalix.trainee.R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // JavaScript and automatic windows are enabled so the download page can run its
                // scripts.
                webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webview.getSettings().setJavaScriptEnabled(true);
                // Each download the page starts is handed to an ACTION_VIEW intent, so another app
                // fetches or opens the file.
                webview.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                // Loading every link in the same view and returning true keeps navigation inside
                // this WebView.
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                webview.loadUrl(downloadUrl);
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
                // Hides the base title bar and replaces the splash content so the WebView fills
                // the screen.
                layout_title.setVisibility(View.GONE);
                llSplash.removeAllViews();
                llSplash.addView(webview, 0, layoutParams);
            }
        });
        if (mustUpdateFlag) {
            builder.setNegativeButton(UIUtils.getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            Dialog noticeDialog = builder.create();
            // Stops back or outside touches from dismissing a forced update.
            noticeDialog.setCancelable(false);
            noticeDialog.show();
        } else {
            builder.setNegativeButton(UIUtils.getString(com.meldalix.trainee.R.string.update_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    configSavedCookies(getApplicationContext());

                }
            });
            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's page history; once there is none, it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Needs both uid and sid from shared preferences; if either is empty it goes to startActivity.
     * Otherwise both are sent as version-0 cookies with path "/" for the API host, and a
     * successful profile fetch sets the login flag, stores entity.body as userInfo and calls
     * isCoach() before loginToNext reads the isCoach field.
     */
    public void configSavedCookies(final Context mContext) {
        String uid = SharePreferenceUtils.getString(mContext, "uid");
        String sid = SharePreferenceUtils.getString(mContext, "sid");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
            startActivity();
        } else {
            BasicClientCookie uidCookie = new BasicClientCookie("uid", uid);
            uidCookie.setDomain("api.coachapp.example");
            uidCookie.setPath("/");
            uidCookie.setVersion(0);
            uidCookie.setSecure(false);

            BasicClientCookie sidCookie = new BasicClientCookie("sid", sid);
            sidCookie.setDomain("api.coachapp.example");
            sidCookie.setPath("/");
            sidCookie.setVersion(0);
            uidCookie.setSecure(false);
            // Later requests in this class also go through HttpTools.getInstance();
            // GetApplyCoachProcess sends no parameters at all.
            httpTools.addCookies(uidCookie, sidCookie);
            httpTools.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/userinfo/GetUserinfo", new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    whenFailed();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LogUtils.i("result=" + result);
                    if (result != null) {
                        EntityLoginBody entity = GsonQuick.fromJsontoBean(result, EntityLoginBody.class);
                        // A non-zero retCode is treated like a network failure: login state is
                        // cleared and the guide or login screen follows.
                        if (entity.head.retCode == 0) {
                            Constant.ISLOGIN = true;
                            AppContext.getInstance().userInfo = entity.body;
                            AppContext.getInstance().isCoach();
                            loginToNext();
                        } else {
                            whenFailed();
                        }
                    }

                }
            });
        }

    }

    /**
     * Resets the login flag and user info, calls isCoach() on the emptied state, then leaves for
     * the guide or login screen.
     */
    private void whenFailed() {
        Constant.ISLOGIN = false;
        AppContext.getInstance().userInfo = null;
        AppContext.getInstance().isCoach();
        startActivity();
    }


    /**
     * A coach sends the location upload and the service-range check together, without waiting for
     * the upload; anyone else has their application state checked.
     */
    private void loginToNext() {
        boolean isCoach = AppContext.getInstance().isCoach;
        if (AppContext.getInstance().isCoach) {
            sendInfoToServer();
            isServiceRangeSetted();
        } else {
            getApplayState();
        }
    }

    /**
     * The location upload's result is ignored: both callbacks are empty, so the chain continues
     * whether or not it succeeds.
     */
    private void sendInfoToServer() {
        HttpTools http = HttpTools.getInstance();
        http.printCookieStore();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("lon", infoLocalDatabase.get("lon"));
        param.addQueryStringParameter("lat", infoLocalDatabase.get("lat"));
        param.addQueryStringParameter("imei", infoLocalDatabase.get("imei"));
        String sys = android.os.Build.VERSION.RELEASE;
        param.addQueryStringParameter("sys", sys);
        param.addQueryStringParameter("phone", Build.BRAND + "-" + Build.MODEL);
        param.addQueryStringParameter("platform", "ad_coach");
        param.addQueryStringParameter("version", LPUtils.getVersion(this));
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/userinfo/UpdateLocation", param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }
        });
    }

    /**
     * Reads userInfo.cid, so userInfo must already be set; both callers run only after a
     * successful profile fetch. coachInfo is stored before retCode is checked.
     */
    private void isServiceRangeSetted() {
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/getcoachinfo", param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                whenFailed();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    EntityCoachBody entity = GsonQuick.fromJsontoBean(result, EntityCoachBody.class);
                    AppContext.getInstance().coachInfo = entity.body;
                    if (entity.head.retCode == 0) {
                        String fixed_location = "";
                        String d2dLocation = "";
                        try {
                            // Parses the body a second time for the two location fields. If
                            // fixed_location is missing, getString throws, the catch leaves both
                            // strings empty and the success screen follows.
                            JSONObject body = new JSONObject(result).getJSONObject("body");
                            fixed_location = body.getString("fixed_location");
                            d2dLocation = body.getString("d2d_location");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Example: {"fixed_location":"","d2d_location":""} means no service range
                        // is set yet, so the success screen follows; any non-empty value moves on
                        // to the bank card check.
                        if (TextUtils.isEmpty(fixed_location) && TextUtils.isEmpty(d2dLocation)) {
                            toActivity(ApplyCoachSuccessActivity.class, null);
                            SplashActivityOld.this.finish();
                        } else {
                            isBankCardSetted();
                        }
                    } else {
                        whenFailed();
                    }
                }
            }

        });
    }

    private String IMEI;

    /**
     * The final step for a coach: no card sends the user to the success screen, while a card on
     * file records the device id and opens the home screen.
     */
    private void isBankCardSetted() {
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/GetCoachBankInfo", param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                whenFailed();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    EntityBankCardBody entity = GsonQuick.fromJsontoBean(result, EntityBankCardBody.class);
                    if (entity.head.retCode == 0) {
                        String card = entity.body.card;

                        if (TextUtils.isEmpty(card)) {
                            toActivity(ApplyCoachSuccessActivity.class, null);
                            SplashActivityOld.this.finish();
                        } else {
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // getDeviceId needs the phone-state permission; the value is saved
                            // under "imei" for later location uploads.
                            IMEI = tm.getDeviceId();
                            infoLocalDatabase.save("imei", IMEI);
                            HomeActivity.startIntent(SplashActivityOld.this, null);
                            SplashActivityOld.this.finish();

                        }

                    } else {
                        whenFailed();
                    }
                }
            }
        });
    }


    /**
     * These three are filled inside getApplayState's callback just before toApplyResultActivity
     * reads them.
     */
    private int applyState;
    private String state_msg;
    private String apply_time;

    public int getApplayState() {
        HttpTools http = HttpTools.getInstance();
        // Passes no parameters, so the request identifies the user only through the cookies sent
        // with it.
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/GetApplyCoachProcess", null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                whenFailed();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    EntityGetApplayCoachProcess entity = GsonQuick.fromJsontoBean(result, EntityGetApplayCoachProcess.class);
                    if (entity.head.retCode == 0) {
                        // The state arrives as a string; a non-numeric value makes parseInt throw
                        // inside the callback.
                        applyState = Integer.parseInt(entity.body.state);
                        state_msg = entity.body.state_msg;
                        apply_time = entity.body.apply_time;
                        toApplyResultActivity(entity);
                    } else {
                        whenFailed();
                    }
                }
            }
        });
        return applyState;
    }

    private void toApplyResultActivity(EntityGetApplayCoachProcess entity) {
        Bundle bundle = new Bundle();
        bundle.putString("state_msg", state_msg);
        bundle.putString("apply_time", apply_time);
        // 0 opens the application form, 1 the in-progress screen, and 3 saves the rejected data
        // and opens the failed screen, with 1 and 3 receiving the bundle. 2 means approved and
        // goes through the coach checks instead.
        switch (applyState) {
            case 0:
                ApplyBeCoachActivity.startIntent(this, null);
                break;
            case 1:
                toActivity(ApplyCoachProcessActivity.class, bundle);
                break;
            case 2:
                isServiceRangeSetted();
                // Returns without finishing, because the service-range chain finishes this
                // activity itself when it picks a screen.
                return;
            case 3:
                saveApplyAgainInfo(entity);
                toActivity(ApplyCoachFailedActivity.class, bundle);
                break;
            default:
                break;
        }
        finish();

    }

    /**
     * Copies each field of the rejected application into the "coachinfo" store as a string. It
     * then sets CoachInfo_Flag, IdentityConfirm_Flag, CoachExp_Flag and APPLY_AGAIN_FLAG to "Y".
     */
    private void saveApplyAgainInfo(EntityGetApplayCoachProcess entity) {
        localDataBase.save("apply_id", entity.body.apply_id);
        localDataBase.save("user_id", entity.body.user_id);
        localDataBase.save("head_pic_url", entity.body.head_pic_url);

        localDataBase.save("name", entity.body.name);
        localDataBase.save("gender", entity.body.gender);
        localDataBase.save("age", entity.body.age);
        localDataBase.save("height", entity.body.height);
        localDataBase.save("weight", entity.body.weight);

        localDataBase.save("city_id", entity.body.city_id);
        localDataBase.save("city_name", entity.body.city_name);
        localDataBase.save("phone", entity.body.phone);

        localDataBase.save("edu", entity.body.edu);
        localDataBase.save("college", entity.body.college);
        localDataBase.save("major", entity.body.major);

        localDataBase.save("train_flag", entity.body.train_flag);
        localDataBase.save("train_age", entity.body.train_age);
        localDataBase.save("experience", entity.body.experience);
        localDataBase.save("award_pic_list", entity.body.award_pic_list);

        localDataBase.save("idcard_pic", entity.body.idcard_pic);
        localDataBase.save("idcard", entity.body.idcard);
        localDataBase.save("idcard_name", entity.body.idcard_name);
        localDataBase.save("train_record_pic", entity.body.train_record_pic);

        localDataBase.save("CoachInfo_Flag", "Y");
        localDataBase.save("IdentityConfirm_Flag", "Y");
        localDataBase.save("CoachExp_Flag", "Y");
        localDataBase.save("APPLY_AGAIN_FLAG", "Y");
    }

    /**
     * Picks a storage root: the primary external directory if it is mounted, else the volume with
     * the most free bytes, else the app's internal files directory.
     */
    public String checkStoragePath() {
        String storagePath = null;
        List<Long> memorySize = null;
        Map<Long, String> storageMap = new HashMap<>();
        if (Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED)) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is hidden, so it is called by reflection
                String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
                for (String path : paths) {
                    StatFs stat = new StatFs(path);
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    // Free bytes are available blocks times block size, both long; e.g. 1000
                    // blocks of 4096 bytes give 4,096,000.
                    long storageSize = availableBlocks * blockSize;
                    // Volumes reporting no free space are skipped; if none remain, memorySize
                    // stays null and the fallback applies.
                    if (storageSize > 0) {
                        if (memorySize == null) {
                            memorySize = new ArrayList<>();
                        }
                        memorySize.add(storageSize);
                        // Two volumes with the same free size share a map key, so the later path
                        // replaces the earlier one.
                        storageMap.put(storageSize, path);
                    }
                }
                if (memorySize != null) {
                    // Example: A with 4,096,000 free bytes and B with 2,048,000 gives the largest
                    // key, 4,096,000, which maps to A.
                    storagePath = storageMap.get(Collections.max(memorySize));
                }
            } catch (Exception e) {
                // A reflection or StatFs error ends the scan early; whatever was chosen so far, or
                // the files directory, is used.
                e.printStackTrace();
            }
        }
        if (storagePath == null) {
            storagePath = getFilesDir().getAbsolutePath();
        }
        return storagePath;
    }


    /**
     * Chooses the next screen on the FIRST flag: the first run sets it to true and opens the
     * guide, later runs open login, and both finish this activity.
     */
    private void startActivity() {
        isFirst = SharePreferenceUtils.getBoolean(SplashActivityOld.this, "FIRST");
        if (!isFirst) {
            SharePreferenceUtils.saveBoolean(SplashActivityOld.this, "FIRST", true);
            GuideActivity.startIntent(SplashActivityOld.this, null);
        } else {
            LoginActivity.startIntent(SplashActivityOld.this, null);
        }
        finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only fixes from LocationWatched are handled, and their data is cast to BDLocation.
        if (observable instanceof LocationWatched) {
            BDLocation location = (BDLocation) data;
            // Coordinates are stored as strings for the upload parameters and also kept as numbers
            // on AppContext.
            infoLocalDatabase.save("lon", location.getLongitude() + "");
            infoLocalDatabase.save("lat", location.getLatitude() + "");
            AppContext.getInstance().Longitude = location.getLongitude();
            AppContext.getInstance().Latitude = location.getLatitude();
        }
    }

    @Override
    protected void onDestroy() {
        if (m_appContext != null) {
            // Stops updates and unregisters so the app context keeps no reference to this
            // destroyed activity.
            m_appContext.stopLocation();
            m_appContext.deleteLocationObserver(this);
        }
        super.onDestroy();
    }


}
