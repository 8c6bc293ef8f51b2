/*
 * Builds each picture cell in code as a FrameLayout holding the picture and a check badge in its
 * top-right corner, and ties each cell's click to the item it shows. A click flips the item's
 * isSelected flag and its entry in map together, so the two stay in step; setImgPaths marks
 * earlier choices the same way. After a successful change textCallback gets map's size. A refused
 * pick instead sends MSG_MAX_SELECTED to the handler and shows a toast.
 */
package com.selvirix.ledong.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.entity.photo.EntityImageItem;
import com.selvirix.ledong.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of one folder's pictures for choosing several. Tapping a picture marks or unmarks it; at
 * most maxCount can be marked. map holds the marked pictures, id to path, in the order chosen.
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Told the number of marked pictures after every change.
     */
    public interface TextCallback {
        void onListen(int count);
    }

    /**
     * Message sent to the handler when a pick is refused because maxCount are already marked.
     */
    public static final int MSG_MAX_SELECTED = 0;

    /**
     * Keyed by imageId, so its size is the number of distinct marked ids. LinkedHashMap keeps the
     * marks in insertion order.
     */
    public Map<String, String> map = new LinkedHashMap<String, String>();

    private Activity mActivity;
    private List<EntityImageItem> mData;
    private Handler mHandler;
    private int maxCount;
    private TextCallback textCallback;
    private BitmapUtils mBitmapUtils;

    public ImageGridAdapter(Activity activity, List<EntityImageItem> list, Handler handler, int maxCount) {
        mActivity = activity;
        // A null list becomes an empty one, so getCount and the loops need no null checks.
        mData = list == null ? new ArrayList<EntityImageItem>() : list;
        mHandler = handler;
        this.maxCount = maxCount;
        mBitmapUtils = BitmapHelp.getBitmapUtils(activity);
    }

    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    /**
     * Marks the pictures whose paths are in the list, as chosen earlier.
     */
    public void setImgPaths(ArrayList<String> imgPaths) {
        if (imgPaths == null) {
            return;
        }
        for (EntityImageItem item : mData) {
            // Marking stops once map holds maxCount entries, so only the first matching items in
            // grid order are restored. An item already in map is put again under the same key,
            // which leaves the count unchanged. textCallback is not told of these marks.
            if (imgPaths.contains(item.imagePath) && map.size() < maxCount) {
                item.isSelected = true;
                map.put(item.imageId, item.imagePath);
            }
        }
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is always a FrameLayout built below, with the picture at child 0 and the
        // badge at child 1. The lookups after this block depend on that order.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int size = dip(100);
            cell = new FrameLayout(mActivity);
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            TextView mark = new TextView(mActivity);
            mark.setText("✓");
            mark.setTextColor(Color.WHITE);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mark.setGravity(Gravity.CENTER);
            mark.setBackgroundColor(0xFF4CAF50);
            int markSize = dip(24);
            cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        final TextView mark = (TextView) cell.getChildAt(1);
        final EntityImageItem item = mData.get(position);
        // Clearing the old picture keeps a reused cell from showing the previous item's image
        // while the new one loads.
        image.setImageDrawable(null);
        String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
        if (path != null) {
            mBitmapUtils.display(image, path);
        }
        mark.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so a reused cell acts on its current item. It
        // updates this cell's badge directly instead of calling notifyDataSetChanged.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isSelected) {
                    item.isSelected = false;
                    map.remove(item.imageId);
                } else if (map.size() < maxCount) {
                    item.isSelected = true;
                    map.put(item.imageId, item.imagePath);
                } else {
                    // The handler is optional; the toast shows either way. The early return skips
                    // the badge and the callback, since nothing changed.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_MAX_SELECTED);
                    }
                    Toast.makeText(mActivity, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                mark.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
                if (textCallback != null) {
                    textCallback.onListen(map.size());
                }
            }
        });
        return cell;
    }

    private int dip(int dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
