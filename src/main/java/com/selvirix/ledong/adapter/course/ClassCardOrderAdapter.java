/*
 * Binds each EntityCoachDeal in the inherited mData list to a class-card order row showing head
 * picture, name, gender, age, sport type, total price and hours. The whole row opens
 * ClassCardOrderActivity. A fresh Bundle of the row's values is built on every bind and captured
 * by the click listener, so a recycled row always opens with the data of the position it was last
 * bound to. Price and hour texts are built once and reused both on screen and in the Bundle.
 */
package com.selvirix.ledong.adapter.course;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CommonAdapter;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.resp.EntityCoachDeal;
import com.selvirix.ledong.ui.appointment.ClassCardOrderActivity;
import com.selvirix.ledong.util.CommonUtil;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * description : 课卡订单列表
 */
public class ClassCardOrderAdapter extends CommonAdapter<EntityCoachDeal> {
    /**
     * Image loader obtained from BitmapHelp for this context and reused for every row's head
     * picture.
     */
    private BitmapUtils bitmapUtils;

    /**
     * setDataToView always calls bitmapUtils.display, and both constructors set bitmapUtils.
     */
    public ClassCardOrderAdapter(Context mContext) {
        super(mContext);
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
        // Assigned after super, so the one-argument constructor always uses item_classcard_order;
        // the two-argument form keeps the caller's layout.
        mLayout = R.layout.item_classcard_order;
    }

    public ClassCardOrderAdapter(Context mContext, int mLayout) {
        super(mContext, mLayout);
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        final EntityCoachDeal data = mData.get(position);

        LinearLayout llAll = (LinearLayout) convertView.findViewById(R.id.ll_all);
        // The trainee head, name, gender and age views come from the library R class, the rest
        // from the app R class.
        ImageView ivHeadPic = (ImageView) convertView.findViewById(com.selvirix.ledong.lib.R.id.iv_trainee_head);
        TextView tvTraineeName = (TextView) convertView.findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_name);
        TextView tvGender = (TextView) convertView.findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_gender);
        TextView tvAge = (TextView) convertView.findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_age);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        TextView tvHour = (TextView) convertView.findViewById(R.id.tv_hour);
        TextView tvSportType = (TextView) convertView.findViewById(R.id.tv_sport_type);

        bitmapUtils.display(ivHeadPic, data.getUser_head_pic_url_full_path());
        tvTraineeName.setText(data.getUser_name());

        // The gender code is parsed and used as an index into the gender array before the switch.
        // A non-numeric code throws NumberFormatException, and a code past the array end throws
        // ArrayIndexOutOfBoundsException. For code 0, tvGender is cleared, but array entry 0 still
        // goes into the Bundle as user_gender.
        String gender = UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[Integer.parseInt(data.getUser_gender())];
        // Only codes 1 and 2 write gender text; any other code clears tvGender.
        switch (Integer.parseInt(data.getUser_gender())) {
            case 1:
            case 2:
                tvGender.setText(gender);
                break;
            default:
                tvGender.setText("");
                break;
        }
        tvAge.setText(data.getUser_age() + mContext.getString(R.string.yearsold));

        // Any failure in parsing or looking up the sport type is reported to Umeng. tvSportType
        // then keeps whatever text the recycled view already had.
        try {
            tvSportType.setText(GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(data.getTrain_type())));
        } catch (Exception e) {
            MobclickAgent.reportError(mContext, e);
            e.printStackTrace();
        }

        // voucher_price is a cent string converted to yuan text by CommonUtil, then prefixed with
        // 总价.
        String price = String.format("总价%s", CommonUtil.buildYuanFromCentString2(data.voucher_price));
        tvPrice.setText(price);

        // With voucher_hour "10" and voucher_stock_hour "4" this shows "10小时  剩余4小时".
        String hours = String.format("%s小时  剩余%s小时", data.voucher_hour, data.voucher_stock_hour);
        tvHour.setText(hours);

        // With voucher_hour "10" and voucher_stock_hour "4", the Bundle's hours text is "使用了6小时
        // 剩余4小时". Both values go through Integer.parseInt outside any try, so non-numeric hours
        // throw during binding.
        final Bundle bundle = new Bundle();
        bundle.putString("voucher_id", data.voucher_id);
        bundle.putString("pic_url", data.getUser_head_pic_url_full_path());
        bundle.putString("user_name", data.getUser_name());
        bundle.putString("user_gender", gender);
        bundle.putString("user_age", data.getUser_age());
        bundle.putString("user_tel", data.getUser_tel());
        // The detail screen receives the hours used (total less left) after 使用了, then the hours left.
        bundle.putString("hours", String.format("使用了%s小时  剩余%s小时",
                Integer.parseInt(data.voucher_hour) - Integer.parseInt(data.voucher_stock_hour), data.voucher_stock_hour));
        bundle.putString("voucher_price", price);
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the detail screen starts.
                MobclickAgent.onEvent(mContext, "22015003");
                CommonUtil.startIntent(mContext, bundle, ClassCardOrderActivity.class);

            }
        });


        return convertView;
    }
}
