/*
 * Click handler for the loading page's add-camera button, which requires a saved home id before
 * the flow may advance.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.view.View;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.tuya.camera.activity.TuyaAddCameraActivity;
import cn.calvito.tuya.camera.login.LoginDialog;

class HomeCheckClickListener implements View.OnClickListener {
    final LoadingPager outer;
    HomeCheckClickListener(LoadingPager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // A stored homeid of 0 blocks the step: a login dialog opens and the pager stays where it
        // is. Any other value moves the pager to index 1.
        if (PrefsUtil.getInstance().getLong("homeid") == 0) {
            LoginDialog dialog = new LoginDialog(outer.mActivity,"");
            dialog.show();
            return;
        }
        ((TuyaAddCameraActivity)outer.mActivity).viewPager.setCurrentItem(1);
    }
}
