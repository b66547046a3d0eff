/*
 * Collects the Wi-Fi name and password. The name field is prefilled with the current SSID, and the
 * password field with the value saved under that SSID as a preference key. WifiNextClickListener
 * reads both package-private fields directly.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.app.Activity;
import android.view.View;

import cn.calvito.theme.view.LeEditText;
import cn.calvito.tools.PrefsUtil;

import com.calvito.lskj_base.base.ContentBasePager;
import com.tuya.smart.android.common.utils.WiFiUtil;

/**
 * Wi-Fi凭证采集页
 */
public class WifiCredentialsPager extends ContentBasePager{
    LeEditText ssidInput;
    LeEditText passwordInput;

    public WifiCredentialsPager(Activity activity) {
        super(activity);
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, cn.calvito.tuya.camera.LayoutIds.wifiCredentialsPage,null);
        ssidInput = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.ssidInput);
        passwordInput = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.passwordInput);
        mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.nextButton).setOnClickListener(new WifiNextClickListener(this));

        String ssid = WiFiUtil.getCurrentSSID(mActivity.getBaseContext());
        ssidInput.setText(ssid);
        String oldPwd = PrefsUtil.getInstance().getString(ssid);
        // A saved value equal to the literal "unKown" is not shown, so the password field stays
        // empty.
        if(!oldPwd.equals("unKown")){
            passwordInput.setText(oldPwd);
        }
        return mRootView;
    }

}
