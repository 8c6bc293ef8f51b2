/*
 * Backs a list view of account entries. Callers append entries with addAll or empty the list with
 * clear, and both trigger a redraw. getView binds one entry's head picture, name, training date
 * and time, and price into a recycled row. Pictures load through a BitmapUtils obtained from
 * BitmapHelp.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityAccountsDetail;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. addAll copies the caller's elements into it, so later changes to
     * the caller's list do not show here.
     */
    private List<EntityAccountsDetail> ordList;
    private BitmapUtils bitmapUtils;

    public AccountsAdapter(Context context) {
        this.context = context;
        ordList = new ArrayList<EntityAccountsDetail>();
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    public void addAll(List<EntityAccountsDetail> ordList) {
        this.ordList.addAll(ordList);
        notifyDataSetChanged();
    }

    /**
     * 清除本地缓存的内容
     */
    public void clear() {
        ordList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ordList.size();
    }

    @Override
    public Object getItem(int position) {
        return ordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id refers to a different entry after clear or addAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with a null parent, so the layout params of the root in
            // item_accounts are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_accounts, null);
        }
        ImageView ivPic = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_sportpic);
        TextView tvName = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_name);
        TextView tvDate = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_date);
        TextView tvTotalPrice = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_total_price);

        EntityAccountsDetail accounts = ordList.get(position);
        bitmapUtils.display(ivPic, accounts.user_head_pic_url);
        tvName.setText(accounts.user_name);
        tvDate.setText(accounts.train_date + "  " + accounts.train_time);
        // deal_price is parsed as an integer string and divided by 100D, so "12345" shows as
        // 123.45 and "1500" as 15.0 after the label. A null or non-numeric value makes parseInt
        // throw.
        tvTotalPrice.setText(UIUtils.getString(R.string.total_price) + Integer.parseInt(accounts.deal_price) / 100D);
        return convertView;
    }

}
