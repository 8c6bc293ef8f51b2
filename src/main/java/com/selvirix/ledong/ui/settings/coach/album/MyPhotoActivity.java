/*
 * Shows the signed-in coach's profile card and editable photo album, and lets the coach add album
 * photos or replace the cover banner through a camera and gallery helper. On creation it loads the
 * coach info from the server and renders the card. It then splits the "||"-joined picture lists
 * into two parallel lists: short names for the server and full paths for the grid. Adding, viewing
 * and deleting pictures keep the adapter, toAdapterList and toServerPicList in step by index.
 * Nothing is saved until the right button is pressed, which sends the joined name list and, if a
 * new cover was uploaded, the banner path.
 */
package com.selvirix.ledong.ui.settings.coach.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.NewMyPhotoAdapter;
import com.selvirix.ledong.api.DefaultCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPhotoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.gv_img_photo)
    private GridView gvMyPhoto;
    private NewMyPhotoAdapter adapter;
    private CameraFacade m_cameraFacade;
    /**
     * Set to true by the cover button and to false by the grid's add cell. It is read when the
     * picked picture returns and again when the upload finishes, so it routes one pick to either
     * the banner or the album.
     */
    private boolean isFromCover;
    private TextView mTVUploadCover;
    private ImageView mIVCover;
    private String mCoverStr;
    /**
     * Becomes true only after a cover upload succeeds; together with filePath it makes the save
     * step also send a banner update.
     */
    private boolean isBannerChanged = false;
    private ImageView mIVHeadPic;
    private TextView mTVName;
    private TextView mTVSex;
    private TextView mTVAge;
    private TextView mTVPrice;
    private TextView mTVSportType;
    private TextView mTVServiceRange;
    private TextView mTVSum;
    private TextView mTVEvaluateTag;
    private LinearLayout mLLStar;
    private BitmapUtils mBitmapUtils;
    /**
     * Picture names as the server stores them, joined with "||" on save. The list is kept
     * index-aligned with toAdapterList, so a deletion at one index removes the matching entry in
     * both.
     */
    private ArrayList<String> toServerPicList = new ArrayList<String>();
    /**
     * Full paths shown in the grid; its size is the position of the trailing add cell.
     */
    private ArrayList<String> toAdapterList = new ArrayList<String>();
    /**
     * Server full path of the uploaded cover, sent as banner_pic on save; it is distinct from the
     * local path that shadows it in uploadPic.
     */
    private String filePath;
    /**
     * True only when the loaded pic_list had at least three characters, so an emptied album is
     * sent as "||" instead of an empty value.
     */
    private boolean isGetDataSuc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_myphoto_new);
        addCenter(31, UIUtils.getString(R.string.my_album));
        addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.complete));
        addLeftBtn(12);
        // Injection must come before initViews, since gvMyPhoto is filled only by the ViewInject
        // annotation and is used there.
        ViewUtils.inject(this);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Relies on initViews having created the helper during onCreate.
        m_cameraFacade.release();
        super.onDestroy();
    }

    private void initViews() {
        mTVUploadCover = (TextView) findViewById(R.id.tv_upload_cover);
        mIVCover = (ImageView) findViewById(R.id.iv_cover);
        mIVHeadPic = (ImageView) findViewById(R.id.iv_head_pic);
        mTVName = (TextView) findViewById(com.selvirix.ledong.lib.R.id.tv_name);
        mTVSex = (TextView) findViewById(R.id.tv_sex);
        mTVAge = (TextView) findViewById(R.id.tv_age);
        mTVPrice = (TextView) findViewById(R.id.tv_price);
        mTVSportType = (TextView) findViewById(R.id.tv_sport_type);
        mTVServiceRange = (TextView) findViewById(R.id.tv_service_range);
        mTVSum = (TextView) findViewById(R.id.tv_sum);
        mTVEvaluateTag = (TextView) findViewById(R.id.tv_evaluate_tag);
        mLLStar = (LinearLayout) findViewById(R.id.linear_item_coach_star);

        mBitmapUtils=BitmapHelp.getBitmapUtils(this);

        // The helper comes from getInstance and is bound to this activity; it opens the picker and
        // handles the results forwarded from onActivityResult.
        m_cameraFacade = CameraFacade.getInstance().init(this);
        m_cameraFacade.setIsOutput(true);
        adapter = new NewMyPhotoAdapter(this);
        gvMyPhoto.setAdapter(adapter);
        gvMyPhoto.setOnItemClickListener(this);
        mTVUploadCover.setOnClickListener(this);
    }

    private void initData() {
        Type type = new TypeToken<BaseEntityBody<EntityCoach>>() {
        }.getType();
        // Requests the coach whose id is held in the app context; the callback parses the body
        // into EntityCoach using the type token above.
        mController.getCoachInfo(AppContext.getInstance().coachInfo.coach_id,
                new GenericCallbackForObj<EntityCoach>(this, type) {
                    @Override
                    public void onSuccessForObj(EntityCoach body)
                            throws Exception {
                        mBitmapUtils.display(mIVCover, body.banner_pic);
                        initCoverInfo(body);

                        String picListString = body.pic_list;
                        String picListStringWithFix = body.pic_list_full_path;
                        // Pictures are loaded only when pic_list has three or more characters;
                        // otherwise both lists stay empty and the grid shows just the add cell.
                        if (!TextUtils.isEmpty(picListString)
                                && picListString.length() >= 3) {
                            isGetDataSuc = true;
                            // For example, "a.jpg||b.jpg" splits to ["a.jpg","b.jpg"]; empty
                            // pieces, such as those from a leading or doubled separator, are
                            // dropped below.
                            String[] picArrays = picListString.split("\\|\\|");
                            String[] picFullPathArrays = picListStringWithFix
                                    .split("\\|\\|");
                            ArrayList<String> picListWithFix = new ArrayList<String>();
                            for (int i = 0; i < picArrays.length; i++) {
                                if (!TextUtils.isEmpty(picArrays[i])) {
                                    toServerPicList.add(picArrays[i]);
                                }
                            }
                            for (int i = 0; i < picFullPathArrays.length; i++) {
                                if (!TextUtils.isEmpty(picFullPathArrays[i])) {
                                    picListWithFix.add(picFullPathArrays[i]);
                                }
                            }

                            if (picListWithFix != null) {
                                adapter.addData(picListWithFix);
                                // The full-path list becomes the lookup for grid clicks, so each
                                // grid position maps to the same index here.
                                toAdapterList = picListWithFix;
                            }
                        }
                    }

                    @SuppressWarnings("deprecation")
					private void initCoverInfo(EntityCoach body) {
                        mBitmapUtils.display(mIVHeadPic, body.head_pic_url_full_path);
                        mTVName.setText(body.name);
                        // gender, price_1v1 and train_flag are parsed as integers, so a
                        // non-numeric value throws from inside the success callback.
                        mTVSex.setText(GlobalController.getGenderNameFromID(Integer.parseInt(body.gender)));
                        mTVAge.setText(body.age + UIUtils.getString(R.string.old));
                        // Integer division, so "15050" shows as 150.
                        mTVPrice.setText(Integer.parseInt(body.price_1v1) / 100 + "");
                        mTVSportType.setText(GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(body.train_flag)));
                        setD2DLocation(body);
                        mTVSum.setText(String.format("%s" + getString(R.string.people_ordered), body.student_count));
                        // Empty or missing marks give null, which is shown as a single space;
                        // otherwise each "||" separator becomes a space.
                        mTVEvaluateTag.setText(dealEvalueTag(body.coach_mark) == null ? " " : dealEvalueTag(body.coach_mark));
                        setStar(body);
                        mTVName.setText(body.name);
                    }

                    private String dealEvalueTag(String mark) {
                        String coachMark = null;
                        if (!TextUtils.isEmpty(mark)) {
                            if (mark.contains("||")) {
                                coachMark = mark.replaceAll("\\|\\|", " ");
                            } else {
                                coachMark = mark;
                            }
                        }
                        return coachMark;
                    }

                    private void setD2DLocation(EntityCoach body) {
                        // The range text is set only when is_d2d is "1" and a location exists;
                        // separators become three spaces, so "A||B" shows as "A   B".
                        if ("1".equals(body.is_d2d)) {
                            if (!TextUtils.isEmpty(body.d2d_location)) {
                                if (body.d2d_location.contains("||")) {
                                    String d2dStr = body.d2d_location.replaceAll("\\|\\|", "   ");
                                    mTVServiceRange.setText(d2dStr);
                                } else {
                                    mTVServiceRange.setText(body.d2d_location);

                                }
                            }
                        }
                    }

                    private void setStar(EntityCoach body) {
                        // Draws five icons in total for ratings up to 5: the rating rounded half
                        // up gives the filled count, and the rest are empty. "3.6" gives (int)4.1
                        // = 4 filled, starIndex 3, and 5 - 4 = 1 empty; "0.2" fills none, so
                        // starIndex stays -1 and all 5 are empty.
                        float star = Float.parseFloat(body.star);
                        int starIndex = -1; // 填过的星星的下标

                        for (int i = 0; i < (int) (star + 0.5); i++) {
                            ImageView iv = new ImageView(MyPhotoActivity.this);
                            iv.setBackgroundResource(R.drawable.icon_star_on);
                            mLLStar.addView(iv);
                            starIndex = i;
                        }
                        int unstarIndex;
                        if (starIndex == -1) {
                            unstarIndex = 5;
                        } else {
                            unstarIndex = 5 - (starIndex + 1);
                        }
                        for (int j = 0; j < unstarIndex; j++) {
                            ImageView iv = new ImageView(MyPhotoActivity.this);
                            iv.setBackgroundResource(R.drawable.icon_star_no);
                            mLLStar.addView(iv);
                        }
                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter shows one extra cell after the pictures; a click on it opens the picker for
        // the album instead of the detail screen.
        if (position == toAdapterList.size()) {
            // 添加图片按钮
            isFromCover = false;
            m_cameraFacade.show();
        } else {
            String imgAbsolutePath = toAdapterList.get(position);
            Intent intent = new Intent(this, AlbumImageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("imgAbsolutePath", imgAbsolutePath);
            // The detail screen returns this index on deletion, and it is used to remove the same
            // position from all three lists.
            bundle.putInt("imgIndex", position);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 删除图片
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int imgIndex = bundle.getInt("imgIndex");
                adapter.removeItem(imgIndex);
                toAdapterList.remove(imgIndex);
                toServerPicList.remove(imgIndex);
            }
        } else if (requestCode == 1
                || requestCode == 2) {
            dealPic(requestCode, resultCode, data);
            // Processed picture comes back and is uploaded
        } else if (requestCode == 3) {
            if (resultCode == -1) {
                if (resultCode != RESULT_CANCELED) {
                    dealPic(requestCode, resultCode, data);
                    uploadPic();
                }
            }
        }
    }

    private void dealPic(int requestCode, int resultCode, Intent data) {
        // The same result is forwarded in both branches; only the last argument differs, 3 for the
        // cover and 2 for album pictures.
        if (isFromCover) {
            m_cameraFacade.onActivityResult(requestCode, resultCode, data,
                    3);
        } else {
            m_cameraFacade.onActivityResult(requestCode, resultCode, data,
                    2);
        }
    }

    public void uploadPic() {
        // The helper's current picture is the local file just produced; an empty path skips both
        // the upload and the progress dialog.
        final String filePath = m_cameraFacade.getCurrentPicture();
        UploadPicUtil uploadPic = new UploadPicUtil();
        uploadPic
                .setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {

                    @Override
                    public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
                        dismissProgDialog();
                        showToast(UIUtils.getString(R.string.img_uploaded_success));
                        // For the cover, the local file is shown at once and the server's names
                        // are kept for the save step. Album pictures are appended to the adapter
                        // and to both lists so their indices stay aligned.
                        if (isFromCover) {
                            mBitmapUtils.display(mIVCover, filePath);
                            mCoverStr = body.getPic_name();
                            isBannerChanged = true;
                            MyPhotoActivity.this.filePath = body.getPic_name_full_path();
                        } else {
                            
                            adapter.addLast(body.getPic_name_full_path());
                            toAdapterList.add(body.getPic_name_full_path());
                            toServerPicList.add(body.getPic_name());
                        }
                    }

                    @Override
                    public void onUploadFailure(String errMsg) {
                        dismissProgDialog();
                        showToast(errMsg);
                    }
                });

        if (!TextUtils.isEmpty(filePath)) {
            showProgDialog(5);
            uploadPic.doUpload(filePath, "http://api.app.example/fileinfo/uploadpic");
        }
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        // Saving happens only here; the left button finishes without sending anything.
        updateCoachInfo();
    }

    private void updateCoachInfo() {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        // Because picList starts as the empty string, each name is appended after a "||"
        // separator, so ["a","b"] gives "||a||b".
        String picList = "";
        for (int i = 0; i < toServerPicList.size(); i++) {
            if (picList == null) {
                picList = toServerPicList.get(i);
            } else {
                picList = picList + "||"
                        + toServerPicList.get(i);
            }
        }
        // An empty list is sent as "||" only when the album had loaded with pictures; otherwise an
        // empty pic_list is sent.
        if (TextUtils.isEmpty(picList) && isGetDataSuc) {
            picList = "||";
        }
        params.addQueryStringParameter("pic_list", picList);
        HttpTools http = HttpTools.getInstance();
        // The album list goes out as a GET query. The result is shown as a toast, using the
        // server's retMsg when retCode is not 0.
        http.send(HttpRequest.HttpMethod.GET, "http://api.app.example/coachinfo/updatecoachinfo",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgDialog();
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
                            if (entity != null) {
                                if (entity.head.retCode == 0) {
                                    showToast(UIUtils.getString(R.string.update_album_success));
                                } else {
                                    showToast(entity.head.retMsg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgDialog();
                        showToast(UIUtils.getString(R.string.update_album_fail));
                    }
                });
        // The banner update is a second, independent request, made only after a successful cover
        // upload. The progress dialog is dismissed by the album request's callback.
        if (isBannerChanged && filePath != null) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("banner_pic", filePath);
            mController.updateCoachInfo(param, new DefaultCallback(this, UIUtils.getString(R.string.update_banner_success)));

        }
    }

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // With CLEAR_TOP, activities above an existing instance in the task are closed instead of
        // stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MyPhotoActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload_cover:
                MobclickAgent.onEvent(MyPhotoActivity.this, "22009001");
                // Marks the next picked picture as the cover before the picker opens.
                isFromCover = true;
                m_cameraFacade.show();
                break;
        }
    }
}
