/*
 * Contract used by the presenter bases: build the view, attach a context, then expose the root for
 * display.
 */
package cn.calvito.lskj.presenter.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Delegate {

    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void attach(Context activity);

    View getRootView();
}
