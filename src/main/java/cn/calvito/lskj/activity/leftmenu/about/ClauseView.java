/*
 * Delegate for the policy screen, whose content needs no view lookups.
 */
package cn.calvito.lskj.activity.leftmenu.about;

import android.view.View;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

public class ClauseView extends BaseDetailActivity {

    @Override
    protected void onContentReady(View rootView) {
    }
}
