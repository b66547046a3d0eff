/*
 * Callback that receives the index of the newly selected pager page.
 */
package com.jalbebex.jbsmartpro;

/**
 * Told which page of a FragmentListPagerAdapter's pager is selected.
 */
public interface ExtraPageChangeListener {
    void onExtraPageSelected(int position);
}
