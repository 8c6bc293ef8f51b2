/*
 * Drives a photo grid of at most eight images plus a trailing add tile. getCount adds one cell
 * while fewer than eight paths are held, and getView draws that cell with the photo_add drawable.
 * Tapping the add tile opens PicListActivity with the remaining capacity. Tapping a photo opens
 * AlbumImageDetailActivity for a result through the hosting MinePhotoActivity, passing the photo's
 * path and index. addData, removeItem and replaceItem edit the path list and refresh the grid.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvirix.ledong.ui.settings.coach.album.AlbumImageDetailActivity;
import com.selvirix.ledong.ui.settings.coach.album.MinePhotoActivity;
import com.selvirix.ledong.ui.settings.coach.album.PicListActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MyPhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imgPaths;
    private BitmapUtils bitmapUtils;

    public MyPhotoAdapter(Context context) {
        // -1 means nothing is selected. The value is only stored and returned by the accessors.
        selectedPosition = -1;
        imgPaths = new ArrayList<>();
        this.context = context;
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    public void addData(ArrayList<String> imgPaths) {
        if (imgPaths != null) {
            this.imgPaths.addAll(imgPaths);
            notifyDataSetChanged();
        }
    }

    private boolean isServerPic;

    /**
     * Both branches append in the same way, skipping a null list. The only difference is that the
     * isServerPic flag is recorded first.
     */
    public void addData(ArrayList<String> imgPaths, boolean isServerPic) {
        this.isServerPic = isServerPic;
        if (isServerPic) {
            if (imgPaths != null) {
                this.imgPaths.addAll(imgPaths);
                notifyDataSetChanged();
            }
        } else {
            addData(imgPaths);
        }
    }

    /**
     * index must be within the list. Removing shifts later photos down, so their grid positions
     * change.
     */
    public void removeItem(int index) {
        imgPaths.remove(index);
        notifyDataSetChanged();
    }

    public void replaceItem(int index, String imgPath) {
        imgPaths.set(index, imgPath);
        notifyDataSetChanged();
    }

    private boolean shape;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    @Override
    public int getCount() {
        // The extra cell is the add tile: 3 paths give 4 cells, and 8 paths give exactly 8 with no
        // add tile.
        return imgPaths.size() == 8 ? imgPaths.size() : imgPaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, and rows are resolved from imgPaths by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private int selectedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 携带默认的最后一个图标
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
        }
        ImageView image = ViewHolder.get(convertView, R.id.item_grida_image);
        // The position equal to the list size is the add tile, which exists only while fewer than
        // eight paths are held.
        if (position == imgPaths.size()) {
            image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_add));
        } else {
            bitmapUtils.display(image, imgPaths.get(position));
        }
        // The listener is set on every bind, so it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的是最后一个，则转到选择图片的界面
                if (position == imgPaths.size()) {
                    Intent intent = new Intent(context, PicListActivity.class);
                    // maxNum is the number of photos still allowed: holding 3 gives 5.
                    intent.putExtra("maxNum", 8 - imgPaths.size());
                    context.startActivity(intent);
                } else {  //查看大图

                    String imgAbsolutePath = imgPaths.get(position);
                    // The cast requires context to be a MinePhotoActivity, or it throws
                    // ClassCastException. That activity also receives the result with request code
                    // 0.
                    Intent intent = new Intent((MinePhotoActivity) context, AlbumImageDetailActivity.class);
                    Bundle bData = new Bundle();
                    bData.putString("imgAbsolutePath", imgAbsolutePath);
                    // imgIndex is the grid position, which is the same index removeItem and
                    // replaceItem take.
                    bData.putInt("imgIndex", position);

                    intent.putExtras(bData);
                    ((MinePhotoActivity) context).startActivityForResult(intent, 0);
                }
            }
        });

        return convertView;
    }
}
