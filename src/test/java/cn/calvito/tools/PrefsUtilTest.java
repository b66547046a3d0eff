/*
 * Checks PrefsUtil, a singleton over the application's shared preferences, with BaseApplication as
 * the app under Robolectric. Values are written by type and read back through several paths: typed
 * getters, getValue with a type name, PreferenceStore, and the "get_share" preferences file read
 * directly. Missing keys must read as fixed marker values that callers compare against. The toast
 * helper must obey the static SdkApplication.showToast switch, which the last test restores in a
 * finally block so later tests still see toasts.
 */
package cn.calvito.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Toast;

import com.calvito.lskj_base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PrefsUtilTest {

    @Test
    public void valuesSurviveARestartOfTheApplication() {
        PrefsUtil.getInstance().putValue("login_user_name", "alice");
        PrefsUtil.getInstance().putValue("floatball_state", 1);
        PrefsUtil.getInstance().putValue("SERVER_STATE", true);
        PrefsUtil.getInstance().putValue("homeid", 42L);

        // What BaseApplication.onCreate does on the next start of the process.
        Application app = RuntimeEnvironment.getApplication();
        // Calling init again on the same application, as a new process start would; every read
        // below must still find the values written before this call.
        PrefsUtil.init(app);

        PrefsUtil prefs = PrefsUtil.getInstance();
        assertEquals("alice", PreferenceStore.getInstance().getString("login_user_name"));
        assertEquals(1, prefs.getInt("floatball_state"));
        // getValue picks its return type from a type name string: "Boolean" here, "Integer" below,
        // and "" in the next test, where a missing key gives back the "unKown" string.
        assertTrue((Boolean) prefs.getValue("SERVER_STATE", "Boolean"));
        assertEquals(42L, prefs.getLong("homeid").longValue());
        // The SDK and the screens read the same store directly as "get_share".
        assertEquals(1, app.getSharedPreferences("get_share", 0).getInt("floatball_state", 0));
    }

    @Test
    public void missingKeysReadAsTheMarkersCallersTest() {
        PrefsUtil prefs = PrefsUtil.getInstance();
        // Each type has its own absent marker: "unKown" for strings, false for booleans, 0 for
        // ints and 0L for longs. Changing one changes what callers treat as missing.
        assertEquals("unKown", prefs.getString("token"));
        assertEquals("unKown", prefs.getValue("sex", ""));
        assertFalse((Boolean) prefs.getValue("voice_btn_hint", "Boolean"));
        assertEquals(0, prefs.getValue("VD_TYPE", "Integer"));
        assertEquals(0L, prefs.getLong("APP_CHECK_UPDATE_TIME").longValue());

        // hasKey reports presence, not value, so removeKey must be what makes it false again.
        prefs.putValue("KEY_CODE_CREATETIME", 5L);
        assertTrue(prefs.hasKey("KEY_CODE_CREATETIME"));
        prefs.removeKey("KEY_CODE_CREATETIME");
        assertFalse(prefs.hasKey("KEY_CODE_CREATETIME"));
    }

    @Test
    public void toastShowsTheTextAndHonoursTheSwitch() {
        ToastUtil.showCenteredToast("Gateway added");
        assertEquals("Gateway added", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // The switch is a static shared by every test in the JVM; the finally resets it even if an
        // assertion fails.
        cn.calvito.le_android_sdk.common.SdkApplication.showToast = false;
        try {
            ToastUtil.showCenteredToast("hidden");
            // The latest toast is still the first one, so the suppressed call made no toast at
            // all; the Direct variant below shows regardless of the switch.
            assertEquals("Gateway added", ShadowToast.getTextOfLatestToast());
            ToastUtil.showCenteredToastDirect("shown anyway");
            assertEquals("shown anyway", ShadowToast.getTextOfLatestToast());
        } finally {
            cn.calvito.le_android_sdk.common.SdkApplication.showToast = true;
        }
    }
}
