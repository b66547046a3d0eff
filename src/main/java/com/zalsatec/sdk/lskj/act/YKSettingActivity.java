/*
 * Settings screen that colours the status bar with the app theme, keeps the device MAC passed in
 * by the caller, and in goDeviceListView opens the device list with that MAC and a change flag,
 * then closes itself.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calvito.tools.ThemeUtil;

import com.zalsatec.sdk.lskj.AppConfig;
import com.zalsatec.sdk.lskj.LayoutIds;

public class YKSettingActivity extends Activity {
    private String logTag = "--------------";
    private String currentMac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, AppConfig.themeColor);
        setContentView(LayoutIds.activitySetting);
        // Replaces the empty default with null when the caller sends no "currentMac" extra.
        currentMac = getIntent().getStringExtra("currentMac");
    }

    public void goDeviceListView(View view) {
        Intent intent = new Intent(this, YKDeviceListActivity.class);
        intent.putExtra("currentMac", currentMac);
        intent.putExtra("change", true);
        startActivity(intent);
        // Finishing after the start removes this screen, so going back from the device list skips
        // it.
        finish();
    }
}
