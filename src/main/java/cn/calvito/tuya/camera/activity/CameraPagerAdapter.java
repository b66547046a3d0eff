/*
 * Feeds a view pager from the fragment list and tab title array held by the owning camera
 * activity, reading both again on every call instead of keeping its own copy.
 */
package cn.calvito.tuya.camera.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CameraPagerAdapter extends FragmentPagerAdapter {

    final TuyaCameraActivity activity;

    public CameraPagerAdapter(TuyaCameraActivity activity, FragmentManager fm) {
        super(fm);
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles must have an entry for every position below fragments.size(); a shorter array
        // throws ArrayIndexOutOfBoundsException here.
        return activity.tabTitles[position];
    }
}
