/*
 * Checks that the device-kind picker opened from Home's "+" menu refills one grid with the kinds
 * of whichever category is tapped. The test signs in on a local CloudServer and takes the picker's
 * intent from Home. It then closes Home and builds the picker on its own. Finally it taps rows of
 * the category list and counts the grid's adapter after each tap. The server is stopped in the
 * finally block whatever the outcome.
 */
package cn.calvito.lskj.activity.features;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.add.device.AddLeDevicesActivity;
import cn.calvito.lskj.activity.home.HomeActivity;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;

import standin.CloudServer;

import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "+" menu's device-kind picker: every category keeps its own kinds, although the screen fills
 * one list for all of them in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceKindPickerTest {

    @Test
    public void eachCategoryShowsItsOwnKinds() throws Exception {
        CloudServer cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        try {
            HomeActivity home = StartJobsTest.signedInHome(cloud, "13800000031");
            // Only the intent is kept: Home is stopped and finished before the picker is built, so
            // the picker is the one live screen during the taps.
            Intent picker = StartJobsTest.fromPlusMenu(home, R.id.pop_add_all_devcies_txt);
            home.stopLanService(); // a finished Home stays a LAN listener
            home.finish();
            assertEquals(AddLeDevicesActivity.class.getName(), picker.getComponent().getClassName());
            // Built directly with the intent Home produced; the class assertion above guarantees
            // the picker is the screen Home asked for.
            AddLeDevicesActivity activity = Robolectric.buildActivity(AddLeDevicesActivity.class, picker).setup().get();
            ListView categories = activity.findViewById(R.id.lv_add_devices);
            GridView kinds = activity.findViewById(R.id.gv_add_devices);
            // The grid's count before any tap, as the picker first fills it; it is checked only at
            // the end.
            int all = kinds.getAdapter().getCount();
            // Row 1 is the lights (light, fan lamp); the last row is "other" with one kind.
            tap(row(categories, 1));
            assertEquals(2, kinds.getAdapter().getCount());
            tap(row(categories, categories.getAdapter().getCount() - 1));
            assertEquals(1, kinds.getAdapter().getCount());
            // With more than two kinds, the first grid holds neither the two-kind nor the one-kind
            // category alone.
            assertTrue(all > 2);
        } finally {
            cloud.stop();
        }
    }
}
