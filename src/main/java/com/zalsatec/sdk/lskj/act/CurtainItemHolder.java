/*
 * Caches a curtain row's label view so recycled rows skip the view lookup.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.TextView;

class CurtainItemHolder{
	TextView labelView;
	final CurtainListAdapter adapter;

	CurtainItemHolder(CurtainListAdapter aAdapter){
		adapter = aAdapter;
		labelView = null;
	}

}
