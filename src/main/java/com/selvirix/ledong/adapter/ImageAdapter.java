/*
 * Feeds a Gallery with images whose URLs are picFix followed by each entry of the list passed to
 * addData. Each getView call builds a new wrap-content ImageView with 3-pixel padding. It then
 * loads the picture through BitmapUtils with a CustomBitmapLoadCallBack.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selvirix.ledong.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private BitmapUtils bitmapUtils;
    private String picFix;

    /**
     * Set this before rows are bound. A null picFix turns into the text "null" at the front of
     * every URL.
     */
    public void setPicFix(String picFix) {
        this.picFix = picFix;
    }

    private List<String> picLength;

    public ImageAdapter(Context c) {
        mContext = c;
        bitmapUtils = BitmapHelp.getBitmapUtils(c);
        picLength = new ArrayList<>();
    }

    public void addData(List<String> picLength) {
        // Keeps the caller's list by reference rather than copying it, so later changes to that
        // list show up here.
        this.picLength = picLength;
        notifyDataSetChanged();
    }

    public int getCount() {
        return picLength.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new view is built for every position.
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        Gallery.LayoutParams lp = new Gallery.LayoutParams(
                Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setPadding(3, 3, 3, 3);
        bitmapUtils.display(imageView, picFix + picLength.get(position), new CustomBitmapLoadCallBack());
        return imageView;
    }
}
