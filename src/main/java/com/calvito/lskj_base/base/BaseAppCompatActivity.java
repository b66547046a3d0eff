/*
 * Gives every screen built on it the same start. The layout is inflated and set as content before
 * initView runs, so a subclass can find its views inside initView. Subclasses supply both abstract
 * methods, and may call initByBaseToolbar to title the bar.
 */
package com.calvito.lskj_base.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the screens that inflate one layout: onCreate shows getLayoutResId() as the content
 * (kept in mRootView for lookups) and then runs initView().
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    protected View mRootView;

    protected abstract int getLayoutResId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent, so the root's own layout_ attributes are not
        // resolved against a container. setContentView then attaches the root to fill the window.
        mRootView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        setContentView(mRootView);
        initView();
    }

    /** Shows the title in the action bar, with the up arrow that the screens handle as back. */
    protected void initByBaseToolbar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar. The title is then simply
        // not shown.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
