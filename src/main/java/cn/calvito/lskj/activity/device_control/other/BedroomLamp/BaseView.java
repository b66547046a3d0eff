/*
 * Inflates a screen from the layout id a subclass supplies and finds its child views through a
 * cache keyed by id. attachContext stores the context, and createView inflates rootView without
 * attaching it to the parent. Lookups read rootView, so createView has to run before any findView,
 * findViewCached, setClickListeners or setTitle call. setTitle also needs the stored context to be
 * an Activity, because the back button casts it in order to finish it.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deng.zndj.R;

public abstract class BaseView implements ViewLifecycle {

    /**
     * Filled lazily by findViewCached and never cleared here, so a view found once is returned
     * from here on later lookups.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();
    protected Context context;

    protected View rootView;

    public abstract int getLayoutId();

    public <T extends View> T findView(int id) {
        return findViewCached(id);
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        rootView = inflater.inflate(getLayoutId(), parent, false);
    }

    /**
     * A null ids array does nothing, and each id is resolved through the cache before the listener
     * is set.
     */
    public void setClickListeners(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        findViewCached(R.id.back_img);
        this.<TextView>findViewCached(R.id.header_title_txt).setText(title);

        // Tapping back finishes the hosting Activity; if the context is not an Activity, the click
        // throws ClassCastException.
        findView(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewCached(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

}
