/*
 * Pages two fragments of the same MineAppointmentOfCoachFragment type through a state-saving pager
 * adapter. showFragment lets a caller place a page into a container directly, without a ViewPager.
 */
package com.selvirix.ledong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selvirix.ledong.entity.resp.EntityCoachDeal;
import com.selvirix.ledong.fragment.BaseFragment;
import com.selvirix.ledong.fragment.MineAppointmentOfCoachFragment;

import java.util.List;

public class CoachDealStateAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount reports this fixed page count, and getItem builds the same fragment type whatever
     * the position.
     */
    private static final int STATE_COUNT = 2;
    private List<EntityCoachDeal> dealList;
    private final FragmentManager fm;

    public CoachDealStateAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        fragment = new MineAppointmentOfCoachFragment();
        return fragment;
    }

    @Override
    public int getCount() {
        return STATE_COUNT;
    }

    public void setDealList(List<EntityCoachDeal> dealList) {
        this.dealList = dealList;
    }

    /**
     * Runs the pager lifecycle by hand. instantiateItem creates or restores the fragment,
     * setPrimaryItem marks it current, and finishUpdate commits the pending fragment transaction
     * so the fragment attaches to mContainer. The cast requires the fragment from getItem to
     * extend BaseFragment.
     */
    public void showFragment(ViewGroup mContainer, int position) {
        BaseFragment fragment = (BaseFragment) instantiateItem(mContainer, position);
        setPrimaryItem(mContainer, 0, fragment);
        finishUpdate(mContainer);
        MineAppointmentOfCoachFragment frgAppoint = (MineAppointmentOfCoachFragment) fragment;
    }
}
