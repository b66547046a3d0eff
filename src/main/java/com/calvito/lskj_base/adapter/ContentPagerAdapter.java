/*
 * PagerAdapter over a fixed list of ContentBasePager objects. instantiateItem adds each pager's
 * mRootView to the container and returns that same view as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the view looked up by position.
 */
package com.calvito.lskj_base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvito.lskj_base.base.ContentBasePager;

import java.util.ArrayList;

public class ContentPagerAdapter extends PagerAdapter {

    private ArrayList<ContentBasePager> pagers;

    public ContentPagerAdapter(ArrayList<ContentBasePager> pagers) {
        this.pagers = pagers;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pagers.get(position).mRootView);
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentBasePager pager = pagers.get(position);
        container.addView(pager.mRootView);
        return pager.mRootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view==obj;
    }
}
