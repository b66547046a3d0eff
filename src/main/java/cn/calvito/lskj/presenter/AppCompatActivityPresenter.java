/*
 * AppCompat version of the delegate-based activity. The delegate is created by reflection in the
 * constructor. onCreate inflates its view, tints the status bar, attaches the activity and sets
 * the content before running initViews and initData. It also offers toast shortcuts, and it clears
 * the delegate on destroy and recreates it on restore if it is missing.
 */
package cn.calvito.lskj.presenter;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import cn.calvito.lskj.presenter.delegate.Delegate;
import cn.calvito.lskj.utils.ToastUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;

public abstract class AppCompatActivityPresenter<T extends Delegate> extends AppCompatActivity {
    /**
     * Public so other code holding the activity can reach its delegate; it is null between
     * onDestroy and any later restore.
     */
    public T delegate;

    public AppCompatActivityPresenter() {
        try {
            // This runs from the superclass constructor before subclass fields are initialised, so
            // getDelegateClass must not depend on them.
            delegate = getDelegateClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("creat IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("creat IDelegate error");
        }

    }

    /**
     * 获取Delegate
     */
    protected abstract Class<T> getDelegateClass();

    /**
     * 显示简单的Toast
     */
    public void showToast(@StringRes int resId) {
        // The resource id is resolved to text here, so both overloads end in the same call.
        showToast(getString(resId));
    }

    /**
     * 显示简单的Toast
     */
    public void showToast(CharSequence msg) {
        // msg must not be null, because toString is called on it.
        ToastUtils.showText(msg.toString());
    }

    /**
     * 初始化事件和控件
     */
    protected void initViews() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.createView(getLayoutInflater(), null, savedInstanceState);
        // The status bar is tinted after inflation but before the content is shown.
        setStatusBarColor();
        delegate.attach(this);
        // Content is set before initViews, so subclasses can find views through the delegate or
        // through the activity.
        setContentView(delegate.getRootView());
        initViews();
        initData();
    }
    public void setStatusBarColor(){
        // Public and overridable, so a subclass can change or skip the tint.
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate = null;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only recreates the object; the new delegate has no view until createView is called
        // again.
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
