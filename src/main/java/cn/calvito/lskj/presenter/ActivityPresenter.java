package cn.calvito.lskj.presenter;

import android.app.Activity;
import android.os.Bundle;

import cn.calvito.lskj.presenter.delegate.Delegate;

/**
 * Base activity that builds its screen through a Delegate. The subclass names the delegate class,
 * and the constructor instantiates it by reflection. onCreate inflates the delegate's view,
 * attaches the activity, then runs the subclass hooks around setContentView. The delegate is
 * cleared on destroy and recreated on restore if it is missing.
 */
public abstract class ActivityPresenter<T extends Delegate> extends Activity {
    protected T presenter;

    public ActivityPresenter() {
        try {
            // getDelegateClass runs inside the superclass constructor, before subclass field
            // initializers, so it must return a constant class, and that class needs an accessible
            // no-argument constructor.
            presenter = getDelegateClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("creat IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("creat IDelegate error");
        }

    }

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent the layout is inflated unattached and has no layout parameters from a
        // container.
        presenter.createView(getLayoutInflater(), null, savedInstanceState);
        presenter.attach(this);
        // initViews runs before setContentView, so at this point only the delegate's root view can
        // find children; the activity's findViewById still returns null.
        initViews();
        setContentView(presenter.getRootView());
        initEvents();
        // initEvents runs before initData in this base.
        initData();
    }

    public abstract void initViews();

    protected void initData() {
    }

    protected void initEvents() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only creates a new delegate object; it is not inflated or attached here.
        if (presenter == null) {
            try {
                presenter = getDelegateClass().newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
