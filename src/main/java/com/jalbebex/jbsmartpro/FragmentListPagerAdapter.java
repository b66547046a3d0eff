/*
 * Backs a ViewPager with a fixed list of framework fragments. Each fragment is added without a
 * container, and its view is then moved into the pager, with the fragment object itself serving as
 * the page key. Fragments are never removed from the FragmentManager: only their views are
 * detached. A fragment created once therefore keeps its state when its page scrolls away and comes
 * back.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of (framework) fragments in a ViewPager: it sets itself as the pager's adapter, adds each
 * page's fragment into the pager when the page is built, and tells the listener (the last
 * argument, or one set later) which page is selected.
 */
public class FragmentListPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private ExtraPageChangeListener listener;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, ExtraPageChangeListener listener) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.listener = listener;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnExtraPageChangeListener(ExtraPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page by the fragment's current view, because instantiateItem returns the
        // fragment rather than the view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // Executing the pending transaction right after the commit runs onCreateView at once,
            // so getView below returns the new view. commitAllowingStateLoss lets the add go
            // through even after state has been saved.
            fragmentManager.beginTransaction().add(fragment, "page" + position).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        // The parent check keeps a still-attached view from being added a second time, which
        // addView would reject with an exception.
        if (view != null && view.getParent() == null) container.addView(view);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).getView();
        if (view != null) container.removeView(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) listener.onExtraPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
