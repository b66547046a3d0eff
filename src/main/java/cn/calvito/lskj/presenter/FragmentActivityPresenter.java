/*
 * FragmentActivity version of the delegate-based activity. The delegate comes from reflection in
 * the constructor. onCreate inflates its view, sets it as content, attaches the activity, then
 * runs initViews, initData and initEvents in that order. The delegate is cleared on destroy and
 * recreated on restore if it is missing.
 */
package cn.calvito.lskj.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.calvito.lskj.presenter.delegate.Delegate;

public abstract class FragmentActivityPresenter<T extends Delegate> extends FragmentActivity {


    protected T presenter;

    public FragmentActivityPresenter() {
        try {
            // Called from the constructor, so the class returned by getDelegateClass cannot depend
            // on subclass fields.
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
        presenter.createView(getLayoutInflater(), null, savedInstanceState);
        // Here the content is set before attach, unlike ActivityPresenter, so the delegate already
        // sees its root inside the activity when it is attached.
        setContentView(presenter.getRootView());
        presenter.attach(this);
        initViews();
        initData();
        // initEvents comes last in this base, after initData, which is the reverse of
        // ActivityPresenter.
        initEvents();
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
        // Gives back a bare delegate object only, with no inflated view.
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
