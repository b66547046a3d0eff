/*
 * Caches the label of one study-key row so StudyKeyListAdapter can reuse inflated cells.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.ImageView;
import android.widget.TextView;

class StudyKeyViewHolder
{
	ImageView icon;
	
	// 标签
	TextView label;
	
	final StudyKeyListAdapter adapter;

	StudyKeyViewHolder(StudyKeyListAdapter adapter)
	{
		this.adapter = adapter;

		this.icon = null;
		this.label = null;
	}

}
