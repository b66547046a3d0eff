/*
 * Supplies no view of its own; creating its view is left to Fragment.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LineInFragment extends Fragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base Fragment implementation returns null, so no layout is shown.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
