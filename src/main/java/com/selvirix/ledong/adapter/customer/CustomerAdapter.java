/*
 * Shows customer rows from a caller-supplied List of Object, casting each element to
 * EntityCustomerItem. The row layout id is passed to the constructor. Each row gets head picture,
 * name, gender text, age and a type description. Views are looked up on every bind without a
 * holder.
 */
package com.selvirix.ledong.adapter.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.customer.EntityCustomer;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Keeps the list reference passed to the constructor, so the count and rows follow changes to
     * that same list.
     */
    private List<Object> mData;
    private int resource;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater mInflater;

    public CustomerAdapter(Context c, List<Object> data, int res) {
        mContext = c;
        mData = data;
        resource = res;
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
        // The inflater is taken from the context's system service and used only for new rows.
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(resource, null);
        }

        // Elements of any other type throw ClassCastException. A null element passes the cast and
        // is handled below.
        EntityCustomer.EntityCustomerItem obj = (EntityCustomer.EntityCustomerItem) mData.get(position);

        ImageView ivHeadPic = (ImageView) v.findViewById(R.id.iv_trainee_head);
        TextView tvTraineeName = (TextView) v.findViewById(R.id.tv_trainee_name);
        TextView tvGender = (TextView) v.findViewById(R.id.tv_trainee_gender);
        TextView tvAge = (TextView) v.findViewById(R.id.tv_trainee_age);
        TextView tvDesc = (TextView) v.findViewById(com.meldalix.trainee.R.id.desc);


        // For a null element the row's views are left as they were, so a recycled row keeps its
        // previous content.
        if (obj != null) {
            mBitmapUtils.display(ivHeadPic, obj.head_pic_url);
            tvTraineeName.setText(obj.user_name);
            tvGender.setText(obj.getGender());
            // Age is concatenated with the yearsold string, so age 25 gives "25" followed by that
            // suffix.
            tvAge.setText(obj.age + mContext.getString(com.meldalix.trainee.R.string.yearsold));
            // A null type clears tvDesc.
            if (obj.type != null) {
                tvDesc.setText(obj.type);
            } else {
                tvDesc.setText("");
            }
        }
        return v;
    }
}
