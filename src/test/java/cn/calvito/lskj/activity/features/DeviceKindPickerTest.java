package cn.calvito.lskj.activity.features;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.device.AddLeDevicesActivity;

import com.deng.zndj.R;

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
    public void eachCategoryShowsItsOwnKinds() {
        AddLeDevicesActivity activity = Robolectric.buildActivity(AddLeDevicesActivity.class).setup().get();
        ListView categories = activity.findViewById(R.id.lv_add_devices);
        GridView kinds = activity.findViewById(R.id.gv_add_devices);
        int all = kinds.getAdapter().getCount();
        // Row 1 is the lights (light, fan lamp); the last row is "other" with one kind.
        tap(row(categories, 1));
        assertEquals(2, kinds.getAdapter().getCount());
        tap(row(categories, categories.getAdapter().getCount() - 1));
        assertEquals(1, kinds.getAdapter().getCount());
        assertTrue(all > 2);
    }
}
