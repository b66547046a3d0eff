/*
 * Handles a tap on the home screen's add button. It starts the opening rotation on the add icon,
 * has PopupHelper show the add popup anchored to the toolbar, and then registers a dismiss
 * listener that plays the closing rotation. Both animations are skipped when the icon view is
 * null, but the popup opens either way.
 */
package cn.calvito.lskj.activity.home;

import android.view.View;
import android.widget.PopupWindow;

import cn.calvito.lskj.utils.PopupHelper;

/**
 * Click listener for the add button. It rotates the icon open while the add popup is shown.
 */
class AddPopupClickListener implements View.OnClickListener {
    /**
     * The owning activity supplies the icon view, both animations, the toolbar and the isExiting
     * flag.
     */
    final HomeActivity activity;

    AddPopupClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.addGatewayActionView != null) {
            this.activity.addGatewayActionView.startAnimation(this.activity.rotateOpenAnim);
        }
        PopupHelper.showAddPopup(this.activity.toolbar, this.activity, this.activity.isExiting, this.activity);
        // showAddPopup must set PopupHelper.addPopup before this line, or this throws.
        PopupHelper.addPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity.addGatewayActionView != null) {
                    // The icon rotates back when the popup closes, however it was dismissed.
                    activity.addGatewayActionView.startAnimation(activity.rotateCloseAnim);
                }
            }
        });
    }
}
