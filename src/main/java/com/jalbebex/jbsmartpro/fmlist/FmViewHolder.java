/*
 * Caches the title view of one album row for FmListAdapter, together with the adapter that built
 * it.
 */
package com.jalbebex.jbsmartpro.fmlist;

import android.widget.TextView;

class FmViewHolder{
	TextView fm_name;
	final FmListAdapter adapter;

	FmViewHolder(FmListAdapter adapter){
		this.adapter = adapter;
	}

}
