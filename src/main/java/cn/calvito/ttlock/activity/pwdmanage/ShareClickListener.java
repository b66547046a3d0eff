/*
 * Shares a password entry as plain text through the system chooser, after calling b() on the row's
 * swipe layout.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.view.View;

import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.model.PwdAllBean;
import cn.calvito.ttlock.util.ShareTextBuilder;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class ShareClickListener implements View.OnClickListener {

    final PwdListAdapter adapter;
    final SwipeMenuLayout layout;
    final PwdAllBean.ListBean bean;

    ShareClickListener(PwdListAdapter adapter, SwipeMenuLayout layout, PwdAllBean.ListBean bean) {
        this.adapter = adapter;
        this.layout = layout;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        layout.b();
        String shareText = ShareTextBuilder.build(bean);

        // The adapter's context must be an Activity; PwdListLoader builds the adapter with the
        // screen itself.
        Activity activity = (Activity) adapter.context;
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(shareText)
                .getIntent();
        // When no app can handle plain-text sharing, nothing is started, which avoids a failed
        // launch.
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(shareIntent, activity.getString(StringRes2.SHARE_CHOOSER_TITLE));
            activity.startActivity(chooser);
        }
    }
}
