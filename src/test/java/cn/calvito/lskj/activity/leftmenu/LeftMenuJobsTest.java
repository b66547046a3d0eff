package cn.calvito.lskj.activity.leftmenu;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.leftmenu.about.AboutActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.activity.leftmenu.plugin.PluginActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeAlarmSettingActivity;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.utils.AppConfig;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The left menu's jobs as the drawer opens them: the plugin page's help, About's server setting,
 * the alarm conditions of the safety centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LeftMenuJobsTest {

    @Test
    public void thePluginPagesHelpOpensTheHelpPage() {
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class).setup().get();
        plugin.onOptionsItemSelected(new RoboMenuItem(R.id.menu_safe_help));
        Intent help = shadowOf(plugin).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        WebView web = page.findViewById(R.id.help_webview);
        assertEquals(help.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutsDebugPanelSavesTheServerAddressTheNextStartUses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View icon = about.findViewById(R.id.about_icon_iv);
        for (int i = 0; i < 20; i++) {
            icon.performClick();
        }
        assertEquals(View.VISIBLE, about.findViewById(R.id.setting_about_debug_llayout).getVisibility());
        ((EditText) about.findViewById(R.id.setting_about_debug_state_server_et)).setText("http://127.0.0.1:9/");
        about.findViewById(R.id.setting_about_debug_save_app).performClick();
        assertEquals("http://127.0.0.1:9/", PrefsUtil.getInstance().getString("SERVER_URL_HEAD"));
        String configured = ServerUrls.serverBaseUrl;
        try {
            AppConfig.initAppConfig();
            assertEquals("http://127.0.0.1:9/", ServerUrls.serverBaseUrl);
        } finally {
            ServerUrls.serverBaseUrl = configured;
        }
    }

    @Test
    public void alarmConditionsTurnASensorsAlarmOff() {
        SafeAlarmSettingActivity activity = Robolectric.buildActivity(SafeAlarmSettingActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.lv_safe_security_setting);
        View door = rows.getAdapter().getView(0, null, rows);
        CheckBox box = door.findViewById(R.id.cb_item_status);
        boolean before = PrefsUtil.getInstance().getBoolean("switch_door");
        box.performClick();
        assertEquals(!before, PrefsUtil.getInstance().getBoolean("switch_door"));
    }
}
