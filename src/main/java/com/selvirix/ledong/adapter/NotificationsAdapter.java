/*
 * Hands back convertView from setDataToView without binding any EntityNotifications data to it, so
 * rows show whatever the view already holds.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvirix.ledong.entity.EntityNotifications;

public class NotificationsAdapter extends CommonAdapter<EntityNotifications> {

	public NotificationsAdapter(Context mContext, int mLayout) {
		super(mContext, mLayout);
	}

	@Override
	public View setDataToView(int position, View convertView, ViewGroup parent) {
		
		return convertView;

		
	}

}
