/*
 * Caches one grid cell's text and image views, stored as that cell view's tag.
 */
package com.jalbebex.jbsmartpro;

import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {
    ImageView imageView;
    TextView textView;
    final SightGridAdapter adapter;

    GridItemHolder(SightGridAdapter adapter) {
        this.adapter = adapter;
    }
}
