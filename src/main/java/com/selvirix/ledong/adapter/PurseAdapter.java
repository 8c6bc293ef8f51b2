/*
 * Renders payout batches as rows with batch id, amount and training hours, and makes each row open
 * the account detail screen for its batch. Rows read from the inherited mData list, and a tap also
 * records a Umeng analytics event before navigating.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityCoachPayList;
import com.selvirix.ledong.ui.mineledong.AccountsDetailActivity;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.umeng.analytics.MobclickAgent;

public class PurseAdapter extends CommonAdapter<EntityCoachPayList> {
    public PurseAdapter(Context mContext, int mLayout) {
        super(mContext, mLayout);
    }

    @Override
        public View setDataToView(int position, View convertView, ViewGroup viewGroup) {
            final EntityCoachPayList batch = mData.get(position);
            String state = batch.state;
            TextView tvNoPay = ViewHolder.get(convertView, R.id.tv_nopay);
            LinearLayout llAlreadyPay = ViewHolder.get(convertView, R.id.ll_already_pay);
                // Every row is shown in its paid form: the unpaid label is hidden and the paid
                // block shown on each bind.
                tvNoPay.setVisibility(View.GONE);
                llAlreadyPay.setVisibility(View.VISIBLE);
            TextView batchId = ViewHolder.get(convertView, R.id.item_batch_id);
            TextView batchSum = ViewHolder.get(convertView, R.id.item_purse_tv_batch_sum);
            batchId.setText(batch.batch_id);
            // batch_sum is divided by 100 as a float, so "1250" shows 12.5 and "100" shows 1.0; a
            // non-numeric value throws NumberFormatException.
            batchSum.setText(Float.parseFloat(batch.batch_sum)/100+"");

            TextView tvTrainHours = ViewHolder.get(convertView, R.id.item_train_hours);
            tvTrainHours.setText(batch.train_hours);
            RelativeLayout rlAll = ViewHolder.get(convertView, R.id.rl_all);
            // A fresh listener per bind captures this row's batch, so a recycled view never opens
            // a previous row's batch.
            rlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(mContext, "22002002");
                    Bundle bundle = new Bundle();
                    bundle.putString("batch_id", batch.batch_id);
                    AccountsDetailActivity.startIntent(mContext, bundle);
                }
            });
            return convertView;
        }
}
