/*
 * Base Activity that owns a view delegate of type T and drives its setup. The constructor builds
 * the delegate by reflection from getDelegateClass. onCreate has the delegate inflate and attach
 * its view, then calls setupView, installs the delegate's root view, and runs onViewReady and then
 * bindListeners, in that order. onDestroy drops the delegate, and onRestoreInstanceState rebuilds
 * it if it is gone.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActivityPresenter<T extends ViewLifecycle> extends Activity {
    protected T delegate;

    /**
     * Runs before the subclass's fields are initialised, so getDelegateClass must not depend on
     * them. The class needs an accessible no-argument constructor, otherwise a RuntimeException is
     * thrown.
     */
    public ActivityPresenter() {
        try {
            delegate = getDelegateClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("creat IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("creat IDelegate error");
        }
    }

    /**
     * 设置Activty
     */
    public abstract void setupView();

    /**
     * view初始化完成 在setupView()之后,绑定监听之前
     */
    protected void onViewReady() {
    }

    /**
     * 绑定监听
     */
    protected void bindListeners() {
    }


    protected abstract Class<T> getDelegateClass();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.createView(getLayoutInflater(), null, savedInstanceState);
        delegate.attachContext(this);
        setupView();
        setContentView(delegate.getRootView());
        onViewReady();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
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
