/*
 * Adapts a list of PageItem to a ViewPager: the count is the list size, and each page's key object
 * is its own View.
 */
package com.lorreno.demo.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Shows PageItems in a ViewPager, one view each. */
public class PageAdapter extends PagerAdapter {
    private final List<? extends PageItem> pages;

    public PageAdapter(List<? extends PageItem> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() { return pages.size(); }

    /**
     * Identity works because instantiateItem returns the view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View is added each time the page is made, so destroyItem must have removed it
        // before.
        View v = pages.get(position).getView();
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
