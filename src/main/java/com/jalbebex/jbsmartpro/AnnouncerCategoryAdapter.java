/*
 * Binds AnnouncerCategory entries to TextListAdapter's rows: the base class builds and highlights
 * each row, and this subclass supplies only the value getVcategoryName returns.
 */
package com.jalbebex.jbsmartpro;

import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategory;

import java.util.List;

/**
 * Online announcer categories, by name.
 */
public class AnnouncerCategoryAdapter extends TextListAdapter<AnnouncerCategory> {
    public AnnouncerCategoryAdapter(MainActivity activity, List<AnnouncerCategory> list) {
        super(activity, list);
    }

    @Override
    String text(AnnouncerCategory item) {
        return item.getVcategoryName();
    }
}
