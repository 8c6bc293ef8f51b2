/*
 * Shows the coach's business card and offers a way to share it. onCreate hides the card and
 * fetches coach info using the coach_id cached in AppContext. The result is stored in both
 * AppContext and mData, and initViews then fills in the photo, QR code and text fields before
 * revealing the card. The title bar's right button requests share info and opens a ShareDialog
 * with the returned URL, title, description and image.
 */
package com.selvirix.ledong.ui.mineledong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.coach.EntityCoachShareInfo;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.meldalix.trainee.share.ShareDialog;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BusinessCardActivity extends BaseActivity {

    ImageView mPic, mQrcode;
    TextView mName, mGender, mSport, mLevel, mYear;
    LinearLayout mCard;
    LinearLayout mHeadItem;
	TextView mStatus;
	private BitmapUtils bitmapUtils;
	/**
	 * Assigned from the fetched body just before initViews reads it; initViews expects it to be
	 * non-null.
	 */
	EntityCoach mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bussiness_card_detail);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.my_bussiness_card));
		addRightBtn(22,"");

        bitmapUtils = BitmapHelp.getBitmapUtils(this.getApplicationContext());
        mCard = (LinearLayout) this.findViewById(R.id.bussiness_card);
        // INVISIBLE keeps the card's layout space while hiding its unfilled fields until initViews
        // runs.
        mCard.setVisibility(View.INVISIBLE);

        // AppContext.coachInfo must already be set, because coach_id is read from it before the
        // request is sent.
        mController.getCoachInfo(AppContext.getInstance().coachInfo.coach_id,
                new BaseCallback() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        EntityCoachBody entity = GsonQuick.fromJsontoBean(response,
                                EntityCoachBody.class);
                        // Replaces the shared coach info with the fresh body, which mData also
                        // points to.
                        AppContext.getInstance().coachInfo = entity.body;
                        mData = entity.body;
                        initViews();
                    }
                });

	}

    /**
     * Declared to throw Exception so it can be called from onSuccess, whose signature allows
     * Exception.
     */
    private void initViews() throws Exception {
        mQrcode = (ImageView) findViewById(R.id.qrcode);
        mPic = (ImageView) findViewById(R.id.mineord_slv_item_iv_sportpic);
        mName = (TextView) findViewById(R.id.mineord_slv_item_tv_name);
        mGender = (TextView) findViewById(R.id.mineord_slv_item_tv_gender);
        mSport = (TextView) findViewById(R.id.sport_type);
        mLevel = (TextView) findViewById(R.id.coach_level);
		mYear = (TextView) findViewById(R.id.coach_year);

        bitmapUtils.display(mPic, mData.head_pic_url_full_path,
                new CustomBitmapLoadCallBack());
		bitmapUtils.display(mQrcode, mData.business_card_pic);
        // gender must be a numeric string, since Integer.parseInt throws NumberFormatException
        // otherwise; GlobalController maps the id to a display name.
        mGender.setText(GlobalController.getGenderNameFromID(Integer
				.parseInt(mData.gender)));
		mName.setText(mData.name);
		mSport.setText(mData.getSportType());
		mLevel.setText(mData.getCoachLevel());
		mYear.setText(mData.getTrainAge(BusinessCardActivity.this));
        
        mHeadItem = (LinearLayout)findViewById(R.id.head_item);
        // The width is the head item's current width in pixels plus 150, and the QR code becomes a
        // square of that size. For example, 300 gives 450 by 450.
        int width = mHeadItem.getWidth()+150;
        mHeadItem.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        mQrcode.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        // Revealed only after every field has been filled in.
        mCard.setVisibility(View.VISIBLE);
    }

	@Override
	public void onRightBtnClick(int type) {
		MobclickAgent.onEvent(BusinessCardActivity.this, "22011001");
		// The TypeToken keeps the generic type BaseEntityBody<EntityCoachShareInfo> at runtime, so
		// the callback can parse the JSON into EntityCoachShareInfo despite type erasure.
		Type _type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {
        }.getType();
        mController.getCoachShareInfo(new GenericCallbackForObj<EntityCoachShareInfo>(this,
                _type) {
            @Override
            public void onSuccessForObj(EntityCoachShareInfo body)
                    throws Exception {
                // The keys webUrl, title, desc and imageUrl are the ones handed to ShareDialog.
                Map<String, String> data = new HashMap<String, String>();
                data.put("webUrl", body.url);
                data.put("title", body.title);
                data.put("desc", body.detail);
                data.put("imageUrl", body.head_pic_url);
                ShareDialog shareDialog = new ShareDialog(BusinessCardActivity.this,
                        data);
                shareDialog.show();

            }

            @Override
            public void onFailure(HttpException t, String arg1) throws Exception {
                // On failure only a toast is shown and no dialog opens.
                showToast(UIUtils.getString(R.string.get_share_info_fail));
            }

        });		
	}

}
