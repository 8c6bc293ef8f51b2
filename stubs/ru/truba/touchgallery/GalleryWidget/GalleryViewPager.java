// Replacement written for this app for TouchGallery's GalleryViewPager (ru.truba.touchgallery.GalleryWidget): a support ViewPager paging through full-screen pictures (no pinch zoom).
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
