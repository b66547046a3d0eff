/*
 * Default Delegate implementation. createView inflates the subclass's layout as the root view, and
 * attach keeps the context and then runs the bindViews hook. View lookups go through a SparseArray
 * cache keyed by id, so repeated getView calls skip findViewById.
 */
package cn.calvito.lskj.presenter.delegate;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDelegate implements Delegate {
    protected View rootView;
    public Context context;
    /**
     * Maps view id to view. A stored null is read back as a miss, so an id not found in the layout
     * is searched again on each lookup.
     */
    protected final SparseArray<View> views = new SparseArray<>();

    /**
     * Must return a layout resource; createView inflates it without checking it.
     */
    public abstract int getLayoutId();

    public void setLayoutId(int layoutID) {
    }


    @Override
    public void attach(Context activity) {
        this.context= activity;
        // The context is stored before bindViews runs, so the hook can already use the field.
        bindViews(activity);
    }

    /** Set-up hook run by attach, once the root view exists. */
    public void bindViews(Context context) {
    }

    /** Detail screens put a content layout into their frame; a plain delegate has none. */
    public void inflateContent(int layoutRes) {
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // attachToRoot is false, so the caller is responsible for adding the root to a parent or
        // setting it as content.
        rootView = inflater.inflate(layoutId, parent, false);
    }


    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        // The null check only matters when null is passed on purpose, because calling with no ids
        // gives an empty array and the loop does nothing.
        if(ids==null){
            return;
        }
        for (int id:ids){
            // Each id must exist in the layout; an unknown id returns null and setOnClickListener
            // then throws NullPointerException.
            getView(id).setOnClickListener(listener);
        }
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // Needs rootView, so findView works only after createView; before that it throws
            // NullPointerException.
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }
}
