/*
 * Binds Category entries to TextListAdapter's rows: the base class builds and highlights each row,
 * and this subclass supplies only the category name.
 */
package com.jalbebex.jbsmartpro;

import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.List;

/**
 * Online album categories, by name.
 */
public class CategoryAdapter extends TextListAdapter<Category> {
    public CategoryAdapter(MainActivity activity, List<Category> list) {
        super(activity, list);
    }

    @Override
    String text(Category item) {
        return item.getCategoryName();
    }
}
