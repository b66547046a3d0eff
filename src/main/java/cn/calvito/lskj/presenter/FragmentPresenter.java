/*
 * Fragment version of the delegate presenter. The delegate is created in onCreate, not in the
 * constructor, and its root view is built once and then returned every time the fragment's view is
 * recreated. The delegate is cleared in onDestroy, and onViewStateRestored creates a fresh one if
 * it is missing.
 */
package cn.calvito.lskj.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.presenter.delegate.Delegate;

public abstract class FragmentPresenter<T extends Delegate> extends Fragment {
    public T delegate;

    protected void initViews() {
    }

    protected void initData() {
    }


    protected abstract Class<T> getDelegateClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created in onCreate, so unlike the activity bases, getDelegateClass may depend on
            // fields already set on the fragment.
            delegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("creat IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("creat IDelegate error");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //只在首次创建视图,复用时先从旧的父布局中移除
        if (delegate.getRootView() == null) {
            // With BaseDelegate the container only supplies layout parameters, because it inflates
            // with attachToRoot false.
            delegate.createView(inflater, container, savedInstanceState);
            delegate.attach(getActivity());
            // initViews and initData therefore run once per delegate, not on each view recreation.
            initViews();
            initData();
        }
        // A reused root may still belong to the old container, and returning it attached would
        // make the later addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) delegate.getRootView().getParent();
        if (parent != null) {
            parent.removeView(delegate.getRootView());
        }
        return delegate.getRootView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any delegate created after this point starts with no root view, so the next onCreateView
        // inflates again.
        delegate = null;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // If reflection fails here, the stack trace is printed and delegate stays null.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
