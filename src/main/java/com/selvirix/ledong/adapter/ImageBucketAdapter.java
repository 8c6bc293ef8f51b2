/*
 * Builds each folder cell in code as a vertical LinearLayout holding a square cover, the name and
 * the count. Those three views are kept in a Holder on the cell's tag, so a recycled cell is
 * filled without searching its children. Covers load through the BitmapUtils from BitmapHelp.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.entity.photo.EntityImageBucket;
import com.selvirix.ledong.entity.photo.EntityImageItem;
import com.selvirix.ledong.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Grid of the phone's picture folders: each cell shows the folder's first picture, its name and
 * how many pictures it holds. A null list (no external storage) shows nothing.
 */
public class ImageBucketAdapter extends BaseAdapter {

    private Context mContext;
    private List<EntityImageBucket> mData;
    private BitmapUtils mBitmapUtils;

    public ImageBucketAdapter(Context context, List<EntityImageBucket> dataList) {
        mContext = context;
        mData = dataList;
        mBitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks getItem or getView for a row.
        return mData == null ? 0 : mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The cover side is 100dp in pixels; at density 2.0, dip(100) gives 200.
            int size = dip(100);
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(dip(4), dip(4), dip(4), dip(4));
            holder = new Holder();
            holder.cover = new ImageView(mContext);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(mContext);
            holder.name.setSingleLine();
            holder.name.setTextColor(Color.BLACK);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.addView(holder.name);
            holder.count = new TextView(mContext);
            holder.count.setTextColor(Color.GRAY);
            holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(holder.count);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }

        EntityImageBucket bucket = mData.get(position);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(String.valueOf(bucket.count));
        // Clearing first keeps a recycled cell from showing the previous folder's cover while the
        // new one loads. It also keeps the cover blank when this folder has no usable path.
        holder.cover.setImageDrawable(null);
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            EntityImageItem first = bucket.imageList.get(0);
            // The thumbnail is preferred over the full picture. A folder whose first item has
            // neither path keeps the blank cover.
            String path = first.thumbnailPath != null ? first.thumbnailPath : first.imagePath;
            if (path != null) {
                mBitmapUtils.display(holder.cover, path);
            }
        }
        return convertView;
    }

    private int dip(int dp) {
        // Rounds dp to the nearest pixel: 4dp at density 1.5 is 6.0 + 0.5, cast to 6; 3dp at 1.5
        // is 4.5 + 0.5, cast to 5.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class Holder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
