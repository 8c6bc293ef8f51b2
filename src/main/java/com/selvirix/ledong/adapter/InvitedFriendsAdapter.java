/*
 * Binds invited friends to rows of the layout given at construction. It overrides getView directly
 * instead of CommonAdapter's setDataToView hook, which returns null here. getView inflates or
 * reuses a row and looks up the head, name, gender and age views.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityInvitedFriend;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

public class InvitedFriendsAdapter extends CommonAdapter<EntityInvitedFriend> {
    private BitmapUtils mBitmapUtils;

    public InvitedFriendsAdapter(Context mContext, int mLayout) {
        super(mContext, mLayout);
        mBitmapUtils = BitmapHelp.getBitmapUtils(mContext);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The entity is read before inflation, so an out-of-range position throws before any view
        // work is done.
        EntityInvitedFriend friend = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, viewGroup, false);
        }
        // These ids come from the lib module's R class. mLayout must contain these views, or the
        // lookups return null.
        ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_trainee_head);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_trainee_name);
        TextView tvGender = (TextView) convertView.findViewById(R.id.tv_trainee_gender);
        TextView tvAge = (TextView) convertView.findViewById(R.id.tv_trainee_age);
        return convertView;
    }
}
