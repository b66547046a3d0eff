/*
 * Adds nothing to ListView's own behaviour and has only the constructor that layout inflation
 * calls, so it can be declared in XML but not created in code from a Context alone.
 */
package com.jalbebex.indexlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The track list with a letter index: with fast scroll on, the list's scroller shows the adapter's
 * sections (its SectionIndexer, "#" and A to Z) and jumps to the first track of the one picked.
 */
public class IndexableListView extends ListView {
    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
