/*
 * Backs a list of device-type entries. The constructor builds the full entry list in a fixed
 * order, and the shown list is the subset whose isShowInDevicePage is true. Each entry draws its
 * own row through getView, and view types come from a map of layout id to a dense index.
 * notifyDataSetChanged first runs refreshItems, which inserts entries that became visible and
 * drops those flagged for removal, then tells the list to redraw.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.items.AddLightItem;
import cn.calvito.lskj.activity.home.items.ApplianceItem;
import cn.calvito.lskj.activity.home.items.BleMeshItem;
import cn.calvito.lskj.activity.home.items.BluetoothItem;
import cn.calvito.lskj.activity.home.items.CurtainItem;
import cn.calvito.lskj.activity.home.items.InfraredItem;
import cn.calvito.lskj.activity.home.items.IntelligentSwitchItem;
import cn.calvito.lskj.activity.home.items.MusicItem;
import cn.calvito.lskj.activity.home.items.NoPowerSwitchItem;
import cn.calvito.lskj.activity.home.items.SecurityItem;
import cn.calvito.lskj.activity.home.items.SensorItem;
import cn.calvito.lskj.activity.home.items.SimBleItem;
import cn.calvito.lskj.activity.home.items.TtLockItem;
import cn.calvito.lskj.activity.home.items.WaterPurifierItem;
import cn.calvito.lskj.base.adapter.BaseDeviceTypeItem;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Entries currently shown, in the order used by getCount and getView; always a subset of
     * allItems.
     */
    private List<BaseDeviceTypeItem> pageItems;
    /**
     * Every entry the adapter knows, in the order fixed by the constructor; refreshItems uses each
     * entry's index here as its insert position.
     */
    private List<BaseDeviceTypeItem> allItems;
    /**
     * Maps a layout resource id to a view type index, assigned 0, 1, 2 and so on in first-seen
     * order; entries are only ever added.
     */
    private SparseArray<Integer> viewTypes = new SparseArray<>();
    /**
     * Names of the entries that were in pageItems after the last build or refresh; a name present
     * here makes refreshItems check that entry for removal instead of for adding.
     */
    private HashMap<String, Boolean> shownNames = new HashMap<>();
    private MusicItem musicLightItem;
    private BleMeshItem bleMeshItem = null;
    private final SimBleItem simpleBleItem;
    private final WaterPurifierItem waterPurifierItem;
    private final BluetoothItem bluetoothItem;

    public DeviceTypeAdapter(Context context) {
        this.context = context;
        pageItems = new ArrayList<>();
        allItems = new ArrayList<>();
        musicLightItem = new MusicItem(context, context.getString(R.string.music_light_txt));
        // The mesh entry exists only when the mesh SDK flag is set, so the field stays null
        // otherwise and is checked again before it is added.
        if (MyApplication.meshSdkReady) {
            bleMeshItem = new BleMeshItem(context, context.getString(R.string.ble_mesh_light));
        }
        infraredRemoteItem = new InfraredItem(context, this.context.getString(R.string.activity_setting_yk_manage));
        lockItem = new TtLockItem(context, context.getString(R.string.lock_title));
        securityItem = new SecurityItem(context, context.getString(R.string.security_title));
        sensorItem = new SensorItem(context, context.getString(R.string.sensor_txt));
        noPowerSwitchItem = new NoPowerSwitchItem(context, context.getString(R.string.no_power_switch_txt));
        intelligentSwitchItem = new IntelligentSwitchItem(context, context.getString(R.string.intelligent_switch_title));
        curtainItem = new CurtainItem(context, context.getString(R.string.curtain_txt));
        applianceItem = new ApplianceItem(context, context.getString(R.string.appliance_txt));

        simpleBleItem = new SimBleItem(context, "SimpleBleIem");
        waterPurifierItem = new WaterPurifierItem(context, this.context.getString(R.string.water_purifier));
        bluetoothItem = new BluetoothItem(context);
        bluetoothItem.setIconIds(new int[]{R.drawable.btn_bluetooth_a, R.drawable.btn_bluetooth_b});
        // This add order sets both the row order and the insert positions used by refreshItems;
        // the simple BLE entry joins only when the shared settings flag is set.
        allItems.add(new AddLightItem(context, context.getString(R.string.light_txt)));
        allItems.add(waterPurifierItem);
        allItems.add(bluetoothItem);
        allItems.add(intelligentSwitchItem);
        if (MyApplication.meshSdkReady && bleMeshItem != null) {
            allItems.add(bleMeshItem);
        }
        allItems.add(musicLightItem);
        if (MyApplication.hasShareSettings) {
            allItems.add(simpleBleItem);
        }
        allItems.add(infraredRemoteItem);
        allItems.add(lockItem);
        allItems.add(securityItem);
        allItems.add(sensorItem);
        allItems.add(curtainItem);
        allItems.add(noPowerSwitchItem);
        allItems.add(applianceItem);

        // Types are mapped for every entry, shown or not, so an entry that appears later through
        // refreshItems already has an index below getViewTypeCount. Example: layouts A, B, A in
        // that order map to A=0 and B=1, giving a count of 2.
        for (BaseDeviceTypeItem baseItem : allItems) {
            if (baseItem.isShowInDevicePage()) {
                pageItems.add(baseItem);
            }
            if (viewTypes.get(baseItem.getViewLayoutId()) == null) {
                viewTypes.put(baseItem.getViewLayoutId(), viewTypes.size());
            }
        }

        for (BaseDeviceTypeItem item : pageItems) {
            shownNames.put(item.getItemName(), true);
            if (viewTypes.get(item.getViewLayoutId()) == null) {
                viewTypes.put(item.getViewLayoutId(), viewTypes.size());
            }
        }
    }

    public BaseDeviceTypeItem getItemAt(int position) {
        return pageItems.get(position);
    }

    private final InfraredItem infraredRemoteItem;
    private TtLockItem lockItem;
    private SecurityItem securityItem;
    private final SensorItem sensorItem;
    private NoPowerSwitchItem noPowerSwitchItem;
    private IntelligentSwitchItem intelligentSwitchItem;
    private CurtainItem curtainItem;
    private final ApplianceItem applianceItem;

    /**
     * Synchronized on the adapter so two refreshes cannot interleave their edits of pageItems and
     * shownNames.
     */
    public synchronized void refreshItems() {
        Logger2.error("adapter\uff1a\u5237\u65b0\u754c\u9762:" + allItems.size());
        for (BaseDeviceTypeItem item : allItems) {
            if (!shownNames.containsKey(item.getItemName())) {//需要添加
                if (item.isShowInDevicePage()) {
                    // The index in allItems serves as the insert position, capped at the end of
                    // the list: an entry at index 3 goes to slot 3 when five rows are shown, but
                    // is appended when only two are.
                    int allIndex = allItems.indexOf(item);
                    if (allIndex < pageItems.size()) {
                        pageItems.add(allIndex, item);
                    } else {
                        pageItems.add(item);
                    }
                }
            } else {
                // An entry that is already shown stays unless it reports that it should be
                // removed; removing an object that is absent leaves the list unchanged.
                if (item.isShouldRemoveFromPage()) {
                    pageItems.remove(item);
                }
            }
        }
        // Names are rebuilt from the current page list; type indexes cover every entry and stay
        // fixed so the type count read when the list attached remains valid.
        shownNames.clear();
        for (BaseDeviceTypeItem item : pageItems) {
            // Each remaining row entry is told to refresh its own data before the list redraws.
            item.notifyDataChange();
            shownNames.put(item.getItemName(), true);
            if (viewTypes.get(item.getViewLayoutId()) == null) {
                viewTypes.put(item.getViewLayoutId(), viewTypes.size());
            }
        }
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever refreshItems inserts or removes rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The unboxing relies on every shown item's layout id being in viewTypes, which the
        // mapping of all entries in the constructor ensures.
        return viewTypes.get(pageItems.get(position).getViewLayoutId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each entry inflates or reuses its own row; the list only hands back a convertView of the
        // same view type, so the recycled layout matches.
        return pageItems.get(position).getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Counts distinct layout ids across all entries, not only the ones shown.
        return viewTypes.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // The lists are rebuilt before super notifies observers, so the redraw reads the updated
        // pageItems and count.
        refreshItems();
        super.notifyDataSetChanged();
    }
}
