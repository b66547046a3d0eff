/*
 * Base for detail screens that supplies a shared layout with a toolbar, a title and a content
 * container. It inflates the subclass layout into that container and passes the result to
 * onContentReady. bindViews must run before inflateContent or setTitle, because both use the views
 * it looks up.
 */
package cn.calvito.lskj.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;

import com.deng.zndj.R;

public abstract class BaseDetailActivity extends BaseDelegate {

    public LinearLayout contentLayout;
    public TextView titleView;
    public Toolbar toolbar;
    private View contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_detail;
    }

    protected abstract void onContentReady(View view);

    @Override
    public void inflateContent(@LayoutRes int layoutRes) {
        // If bindViews has not yet set contentLayout, the call is silently ignored and
        // onContentReady never runs.
        if (contentLayout != null) {
            // MATCH_PARENT in both directions makes the inflated layout fill the container.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView = View.inflate(context, layoutRes, null);
            contentView.setLayoutParams(layoutParams);
            contentLayout.addView(contentView);
            onContentReady(contentView);
        }
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        findView(R.id.base_toolbar);
        findView(R.id.base_toolbar_title_txt);
        findView(R.id.base_detail_main_llayout);

        contentLayout = (LinearLayout) findView(R.id.base_detail_main_llayout);

        toolbar = (Toolbar) findView(R.id.base_toolbar);
        titleView = (TextView) findView(R.id.base_toolbar_title_txt);

        // The navigation click casts the context given to bindViews to Activity, so any other kind
        // of context throws ClassCastException on tap.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
