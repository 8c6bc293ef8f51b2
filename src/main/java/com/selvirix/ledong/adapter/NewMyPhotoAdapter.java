/*
 * Shows image paths in a grid, followed by one extra cell with a fixed drawable unless exactly
 * eight paths are held. Paths are loaded through xUtils BitmapUtils, and addData, addLast and
 * removeItem change the path list and refresh the grid.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class NewMyPhotoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imgPaths;
    private BitmapUtils bitmapUtils;

    public NewMyPhotoAdapter(Context context) {
        this.context = context;
        imgPaths = new ArrayList<String>();
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    public void addData(ArrayList<String> list) {
        if (list != null) {
            imgPaths.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * position must be below the path count; removing at the extra cell's index throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        imgPaths.remove(position);
        notifyDataSetChanged();
    }

    public void addLast(String picFullPath) {
            imgPaths.add(picFullPath);
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 paths give 4 cells, index 3 being the drawable cell; 8 paths give 8 cells and
        // no extra one. The extra cell is dropped only at exactly eight.
        if (imgPaths.size() == 8) {
            return imgPaths.size();
        } else {
            return imgPaths.size() + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
        }
        ImageView imageView = ViewHolder.get(view, R.id.item_grida_image);
        // The cell just past the last path is the extra cell, and its bitmap is decoded from
        // resources again on each bind.
        if(i == imgPaths.size()){
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_feedback);
            imageView.setImageBitmap(bm);
        }else{
            bitmapUtils.display(imageView, imgPaths.get(i));
        }
        return view;

    }
}
