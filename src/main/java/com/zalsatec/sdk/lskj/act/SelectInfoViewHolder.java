/*
 * Caches the single label of a select-info row so SelectInfoListAdapter can reuse inflated cells.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.TextView;

class SelectInfoViewHolder
{
	// 标签
	TextView label;
	
	final SelectInfoListAdapter adapter;

	SelectInfoViewHolder(SelectInfoListAdapter adapter)
	{
		this.adapter = adapter;

		this.label = null;
	}

}
