// Replacement written for this app for ViewPagerIndicator's PageIndicator (com.viewpagerindicator): a view showing which page of a ViewPager is current.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /** Follows this pager from now on; its adapter must be set already. */
    void setViewPager(ViewPager view);

    /** The pager's page changes are passed on to this listener. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
