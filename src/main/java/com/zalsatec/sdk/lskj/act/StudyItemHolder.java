/*
 * Holds a study row's icon and label view fields so StudyListAdapter can rebind recycled rows
 * without looking the views up again.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class StudyItemHolder {
    CircleImageView iconView;
    TextView labelView;
    final StudyListAdapter adapter;

    StudyItemHolder(StudyListAdapter aAdapter){
        adapter = aAdapter;
        iconView = null;
        labelView = null;
    }

}
