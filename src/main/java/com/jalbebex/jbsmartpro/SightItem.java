/*
 * Pairs a drawable id with a string id. The name is resolved on every getName call, so it follows
 * the current locale, and Fragment.getString fails if the fragment is no longer attached.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;

/**
 * One scene tile: its icon and its name, read from the fragment's resources.
 */
public class SightItem {
    private final Fragment fragment;
    private final int imageId;
    private final int nameId;

    public SightItem(Fragment fragment, int imageId, int nameId) {
        this.fragment = fragment;
        this.imageId = imageId;
        this.nameId = nameId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return fragment.getString(nameId);
    }
}
