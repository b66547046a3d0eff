/*
 * A plain ListView with a scene-named setter. setSceneAdapter only forwards to setAdapter, and
 * only the two-argument constructor used for XML inflation exists.
 */
package com.zalsatec.sdk.lskj.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The strip of device-side scenes on the remote list.
 */
public class HorizontalListView extends ListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSceneAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }
}
