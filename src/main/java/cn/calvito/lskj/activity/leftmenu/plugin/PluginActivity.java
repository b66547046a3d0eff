/*
 * Shows the plugin screen under the base toolbar and offers a help menu item that opens
 * HelpActivity with a help page address built from the current country code.
 */
package cn.calvito.lskj.activity.leftmenu.plugin;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;

public class PluginActivity extends BaseAppCompatActivity implements View.OnClickListener {


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_plugin;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.app_plugin_title_txt));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu resource as SafeCenterActivity, so the help item checked below
        // carries the menu_safe_help id.
        getMenuInflater().inflate(R.menu.menu_safe_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_safe_help) {
            // The value from CalvitoUtils.getCountryCode() becomes the language query parameter,
            // and the finished address is passed to HelpActivity under the extra key "URL".
            String url = "http://www.vendor.example/native/app/help/PluginHelp.php?language=" + CalvitoUtils.getCountryCode();
            Logger2.error("url:" + url);
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL", url);
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
