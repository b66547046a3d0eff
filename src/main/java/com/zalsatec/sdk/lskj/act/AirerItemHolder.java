/*
 * Caches a row's label view so a recycled row needs no findViewById.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.TextView;

class AirerItemHolder{
	TextView labelView;
	final AirerListAdapter adapter;

	AirerItemHolder(AirerListAdapter aAdapter){
		adapter = aAdapter;
		labelView = null;
	}

}
