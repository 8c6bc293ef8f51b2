// Replacement written for this app for TouchGallery's UrlPagerAdapter (ru.truba.touchgallery.GalleryWidget):
// one page per picture URL, each an ImageView that the xUtils BitmapUtils replacement loads the picture into.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class UrlPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    private final BitmapUtils bitmapUtils;

    public UrlPagerAdapter(Context context, List<String> resources) {
        this.context = context;
        this.urls = resources;
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a plain ImageView with no pinch zoom, unlike the library's adapter, whose
        // pages are zoomable touch image views.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bitmapUtils.display(imageView, urls.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
