/*
 * Checks the Wi-Fi form, saves the entries and advances the pager to index 2.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.view.View;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.tuya.camera.activity.TuyaAddCameraActivity;

import com.calvito.lskj_base.helper.ToastUtil;

class WifiNextClickListener implements View.OnClickListener {
    final WifiCredentialsPager outer;
    WifiNextClickListener(WifiCredentialsPager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        String ssid = outer.ssidInput.getText().trim();
        String password = outer.passwordInput.getText().trim();
        if (ssid.length() == 0) {
            ToastUtil.showText("请输入Wi-Fi的名称");
            return;
        }

        // An empty password passes, and so does one of 8 or more characters. A password of 1 to 7
        // characters, such as 6, shows a toast and stops.
        if (password.length() > 0 && password.length() < 8) {
            ToastUtil.showText("请输入有效8位以上密码");
            return;
        }
        // The SSID is saved under tuya_ssid, and the password under a key equal to the SSID, which
        // is where WifiCredentialsPager looks for it next time.
        PrefsUtil.getInstance().putValue("tuya_ssid", (Object) ssid);
        PrefsUtil.getInstance().putValue(ssid, (Object) password);
        ((TuyaAddCameraActivity)outer.mActivity).viewPager.setCurrentItem(2);
    }
}
