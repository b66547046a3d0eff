/*
 * Shows one lighting group as a device list with a power toggle, pull-to-refresh, a group control
 * dialog and an edit mode for bulk deletion. initView resolves the group from the intent, binds
 * views, creates the adapter and registers this activity as an observer of EventNotifier. Device
 * events reach update(), which reloads the group and refreshes the list, power icon and select-all
 * icon on the UI thread. Edit mode is shared state: toggleEditMode, update() and the delete flow
 * all read editMode and change the per-device selected and edit flags. finish resets edit mode,
 * and onDestroy unregisters the observer that initView added.
 */
package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Dialog;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutIds;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog2;
import cn.calvito.bpmodule.BpModuleSdk;
import cn.calvito.bpmodule.activity.home.adapter.DeviceAdapter;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.model.ModelItem;
import cn.calvito.bpmodule.sdk.DeviceManager2;

import com.afollestad.materialdialogs.DialogAction;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SimpleGroupActivity extends BaseAppCompatActivity implements View.OnClickListener, Observer {

    ListView listView;
    ImageView powerIcon;
    /**
     * Resolved in initView from the "input_id" extra; every click, refresh and observer path
     * dereferences it, so they only work once initView has found a group.
     */
    BaseGroup group;
    FloatingActionsMenu actionMenu;
    DeviceAdapter adapter;
    private LinearLayout footerLayout;
    private Dialog dialog;
    // 全选、取消全选
    ImageView selectAllIcon;
    // 编辑图标
    private ImageView editIcon;
    // 删除按钮
    private TextView deleteButton;
    // 手指点击坐标
    private int lastTouchY;
    /**
     * Read by the pull-to-refresh handler; dispatchTouchEvent sets it on every touch so a pull
     * only starts after a long downward drag.
     */
    boolean refreshEnabled = true;
    // 删除按钮的布局
    private RelativeLayout.LayoutParams editBarParams, normalBarParams;

    /**
     * Remembered from the last edit action so the delayed delete completion can switch edit mode
     * off through the same menu item.
     */
    MenuItem editMenuItem;

    // 是否包含本地灯
    @Nullable
    private SimpleBleDevice findSimpleBleDevice() {
        // Returns the first SimpleBleDevice in the group, or null when the group is empty or holds
        // no such device; onClick uses it as the source of brightness and colour values.
        if (group.getDevicesList().size() > 0) {
            for (BaseDevice device : group.getDevicesList()) {
                if (device instanceof SimpleBleDevice) {
                    return (SimpleBleDevice) device;
                }
            }
        }
        return null;
    }

    /**
     * True while the list shows checkboxes; toggleEditMode derives it from the menu title, and
     * finish forces it to false.
     */
    boolean editMode = false;

    /**
     * With a menu item, the mode comes from its current title: a title equal to the edit string
     * enters edit mode, and any other title leaves it. With null, as finish calls it, the current
     * editMode is applied unchanged.
     */
    private void toggleEditMode(MenuItem menuItem) {
        if (menuItem != null) {
            if (menuItem.getTitle().equals(getString(StringRes2.edit))) {
                editMode = true;
            } else {
                editMode = false;
            }
        }
        if (editMode) {
            // In edit mode the select-all icon starts as unselected; it is shown as selected only
            // if the adapter reports all selected and the list is not empty, so an empty list
            // never shows the selected icon.
            int res = DrawableRes.ic_unselected_all;
            // 全选时更改全选图标
            if (adapter.isAllSelected() && adapter.getCount() > 0) {
                res = DrawableRes.ic_selected_all;
            }
            selectAllIcon.setImageResource(res);
            if (menuItem != null) {
                menuItem.setTitle(StringRes2.done);
            }
            selectAllIcon.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.GONE);
            deleteButton.setLayoutParams(editBarParams);
            actionMenu.setVisibility(View.GONE);
        } else {
            if (menuItem != null) {
                menuItem.setTitle(getString(StringRes2.edit));
            }
            selectAllIcon.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            deleteButton.setLayoutParams(normalBarParams);
            actionMenu.setVisibility(View.VISIBLE);
        }
        // Every mode change clears each device's selection and pushes the new mode to it, so
        // entering or leaving edit mode never carries old checkmarks over.
        if (adapter != null) {
            int len = adapter.getCount();
            for (int i = 0; i < len; i++) {
                if (adapter.getDevice(i) instanceof BaseSimpleBleDevice) {
                    BaseSimpleBleDevice device = (BaseSimpleBleDevice) (adapter.getDevice(i));
                    device.setSelected(false);
                    device.setEditMode(editMode);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges capabilities into the synthetic group device: it becomes isY or isRGB if any
     * SimpleBleDevice member is. Flags are only ever set to true, never cleared, and the loop
     * stops early once both are found.
     */
    private void copyCapabilities(SimpleBleDevice device) {
        boolean hasY = false, hasRGB = false;
        for (BaseDevice baseDevice : group.getDevicesList()) {
            if (!(baseDevice instanceof SimpleBleDevice)) {
                continue;
            }
            SimpleBleDevice child = (SimpleBleDevice) baseDevice;

            if (!hasY && child.isY()) {
                hasY = true;
                device.setY(true);
            }

            if (!hasRGB && child.isRGB()) {
                hasRGB = true;
                device.setRGB(true);
            }

            if (hasY && hasRGB) {
                break;
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the selected BLE devices on a background thread while a
     * progress dialog runs on BpModuleSdk.handler. After a delay the removed devices are dropped
     * from DeviceManager2 and edit mode is switched off.
     */
    private void showDeleteConfirm(final ArrayList<BaseDevice> list) {
        new MaterialDialog.Builder(this)
                .title(StringRes2.delete_title)
                .content(StringRes2.delete_content)
                .positiveText(StringRes2.confirm)
                .negativeText(StringRes2.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Deletions run one after another off the UI thread, because each device
                        // is followed by a pause of about one second.
                        new Thread() {
                            public void run() {
                                for (BaseDevice child : list) {
                                    // 如果是蓝牙灯
                                    if (child instanceof BaseSimpleBleDevice) {
                                        ((BaseSimpleBleDevice) child).delete();
                                        try {
                                            // Each deleted BaseSimpleBleDevice is followed by 1100
                                            // ms of sleep before the next delete; devices of other
                                            // types are skipped without waiting.
                                            sleep(1100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }.start();
                        //足够长的时间来发送删除命令
                        if (BpModuleSdk.handler != null) {
                            final MaterialDialog progressDialog = new MaterialDialog.Builder(SimpleGroupActivity.this)
                                    .content(StringRes2.deleting).progress(true, 0).show();
                            // The delay is counted from the full selected list, so it covers each
                            // 1100 ms pause plus 500 ms. For example, 3 selected devices give 3 ×
                            // 1100 + 500 = 3800 ms.
                            BpModuleSdk.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();

                                    //我们这里转一下圈，刷新一下数据，让用户看到效果
                                    for (BaseDevice child : list) {
                                        if (child instanceof BaseSimpleBleDevice) {
                                            BaseSimpleBleDevice device = (BaseSimpleBleDevice) child;
                                            // The local device list is updated only after the
                                            // delay, once the background delete loop is expected
                                            // to have finished sending.
                                            DeviceManager2.getInstance().getDevices().remove(device.get_id().intValue());
                                        }
                                    }
                                    // Stays null if the edit action was never chosen, and then
                                    // edit mode is left as it is.
                                    if (editMenuItem != null) {
                                        // 编辑模式切换为普通模式
                                        toggleEditMode(editMenuItem);
                                    }
                                }
                            }, list.size() * 1100 + 500);
                        }

                    }
                }).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracks each gesture to gate pull-to-refresh. A down press disables refresh and records
        // the raw Y. A move enables refresh only while the finger is more than 300 px below that
        // point. Lifting the finger or a cancel enables it again, and the event is always passed
        // on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getRawY();
                refreshEnabled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a press at rawY 500 followed by a move to 850 gives 350 > 300, so
                // refresh is enabled; a move to 700 gives 200, so it stays disabled.
                if (event.getRawY() - lastTouchY > 300) {
                    refreshEnabled = true;
                } else {
                    refreshEnabled = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                refreshEnabled = true;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // Sets editMode to false before toggleEditMode(null), because a null item keeps the
        // current mode; this restores the normal views and clears each selection.
        editMode = false;
        // selectAllIcon is null when initView failed before binding views, and then the view reset
        // is skipped.
        if (selectAllIcon != null) {
            toggleEditMode(null);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addObserver call in initView so the notifier stops calling update() once
        // the activity is destroyed.
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_simple_group;
    }

    @Override
    protected void initView() {
        // Reading -1 means no group id was passed; that case, like an id with no group, falls
        // through to the error toast and finish at the end.
        int group_id = getIntent().getIntExtra("input_id", -1);
        if (group_id != -1) {
            group = DeviceManager2.getInstance().getGroups().get(group_id);
            if (group != null) {
                initByBaseToolbar(group.getName());
                listView = (ListView) mRootView.findViewById(IdRes2.lv_devices);
                powerIcon = ((ImageView) mRootView.findViewById(IdRes2.iv_power));
                footerLayout = ((LinearLayout) mRootView.findViewById(IdRes2.ll_footer));
                selectAllIcon = ((ImageView) mRootView.findViewById(IdRes2.iv_select_all));
                editIcon = ((ImageView) mRootView.findViewById(IdRes2.iv_edit));
                deleteButton = ((TextView) mRootView.findViewById(IdRes2.tv_delete));

                final PtrClassicFrameLayout layout = (PtrClassicFrameLayout) mRootView.findViewById(IdRes2.ptr_layout);
                layout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A pull starts only when the list is scrolled to the top and the touch
                        // tracking in dispatchTouchEvent has enabled refresh.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header) && refreshEnabled;
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        group.reFreshData();

                        // The refresh indicator closes after a fixed 1000 ms, whether or not
                        // reFreshData has finished; new data arrives later through update().
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.refreshComplete();
                            }
                        }, 1000);

                    }
                });
                selectAllIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            // Taken before the loop changes any flag, so one tap selects all when
                            // not all were selected and clears all when they were. The icon then
                            // shows the new state.
                            final boolean allSelected = adapter.isAllSelected();
                            int len = adapter.getCount();
                            for (int i = 0; i < len; i++) {
                                if (adapter.getDevice(i) instanceof BaseSimpleBleDevice) {
                                    ((BaseSimpleBleDevice) (adapter.getDevice(i))).setSelected(!allSelected);
                                }
                            }
                            int res = DrawableRes.ic_unselected_all;
                            // 当前是全选/已选择了全部，所以点击后应该呈现未全选
                            if (!allSelected) {
                                res = DrawableRes.ic_selected_all;
                            }
                            selectAllIcon.setImageResource(res);
                            // Calls notifyUpdated on the device collection after the selection
                            // flags change.
                            DeviceManager2.getInstance().getDevices().notifyUpdated();
                        }
                    }
                });
                // When isUpdateFirst is set, the power icon always shows the on image and gets no
                // click listener, so the open and close branch in onClick cannot be reached.
                if (BaseSimpleBleDevice.isUpdateFirst) {
                    powerIcon.setImageResource(DrawableRes.ic_group_on);
                } else {
                    powerIcon.setOnClickListener(this);
                    powerIcon.setImageResource(group.isOpen() ? DrawableRes.ic_group_on : DrawableRes.ic_group_off);
                }

                // Clears the edit and selected flags on every BLE device known to DeviceManager2,
                // so no state from another screen shows in this list.
                ArrayList<BaseDevice> deviceList = DeviceManager2.getInstance().getDeviceList();
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i) instanceof BaseSimpleBleDevice) {
                        BaseSimpleBleDevice device = ((BaseSimpleBleDevice) deviceList.get(i));
                        device.setEditMode(false);
                        device.setSelected(false);
                    }
                }
                // Reloads the group's members before the adapter is built on its device list.
                group.updateData();
                List<BaseDevice> list = group.getDevicesList();
                // 初始化适配器
                adapter = new DeviceAdapter(this, list);
                listView.setAdapter(adapter);

                actionMenu = (FloatingActionsMenu) mRootView.findViewById(IdRes2.fab_menu);
                // Group id 0 gets no add-light menu. For other groups, opening the menu starts
                // adding a light to this group and collapses the menu at once, so the expand state
                // never stays open.
                if (group_id == 0) {
                    actionMenu.setVisibility(View.GONE);
                } else {
                    actionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                        @Override
                        public void onMenuExpanded() {
                            SimpleBleSdk.getInstance().addBleLight(actionMenu, group.getGroupId());
                            actionMenu.collapse();
                        }

                        @Override
                        public void onMenuCollapsed() {

                        }
                    });
                }
                // Registered only after a group was found; the error path returns before this
                // line, so onDestroy only removes an observer that was added.
                EventNotifier.getInstance().addObserver(SimpleGroupActivity.this);
                footerLayout.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
                // 删除的按钮的布局
                editBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 56));
                // The delete bar is 56 dp high in edit mode and 0 high otherwise, and both are
                // pinned to the parent bottom; toggleEditMode swaps them to show or hide the
                // button.
                normalBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                editBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                normalBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                return;
            }
        }
        // Reached when the id was missing or matched no group.
        ToastUtil.showText("error");
        finish();
    }

    @Override
    public void onClick(View v) {
        // Opens the group when it is closed and calls cloesGroup when it is open; the icon itself
        // is updated later in update().
        if (v.getId() == IdRes2.iv_power) {
            if (group.isOpen()) {
                group.cloesGroup();
            } else {
                group.openGroup();
            }
        } else if (v.getId() == IdRes2.ll_footer) {
            SimpleBleDevice device = findSimpleBleDevice();
            // When isUpdateFirst is set, the synthetic group device is built even for a group
            // without a SimpleBleDevice, and then it keeps its default brightness and colour
            // values.
            if (BaseSimpleBleDevice.isUpdateFirst) {
                SimpleBleDevice simpleBleDevice = new SimpleBleDevice();
                simpleBleDevice.setGroupId(group.getGroupId());
                simpleBleDevice.set_macAddress("FFFFFFFF");
                simpleBleDevice.set_name(this.getString(StringRes2.group_device_name));
                // Brightness and both colour values are copied from the first SimpleBleDevice
                // member so the dialog opens with that light's settings.
                if (device != null) {
                    simpleBleDevice.setBright(device.getBright());
                    simpleBleDevice.setCctW(device.getCctW());
                    simpleBleDevice.setCctY(device.getCctY());
                }
                copyCapabilities(simpleBleDevice);
                dialog = new DeviceControlDialog(v.getContext(), simpleBleDevice);
            } else {
                // On this path the dialog needs a member light to copy values from; if there is
                // none, the footer tap does nothing.
                if (device == null) {
                    return;
                }
                SimpleBleDevice simpleBleDevice = new SimpleBleDevice();
                simpleBleDevice.setGroupId(group.getGroupId());
                simpleBleDevice.set_macAddress("FFFFFFFF");
                simpleBleDevice.set_name(this.getString(StringRes2.group_device_name));
                simpleBleDevice.setBright(device.getBright());
                simpleBleDevice.setCctW(device.getCctW());
                simpleBleDevice.setCctY(device.getCctY());
                copyCapabilities(simpleBleDevice);
                // The values are copied first, but the dialog only opens while the group is open,
                // so a tap on a closed group is ignored.
                if (!group.isOpen()) {
                    return;
                }
                dialog = new DeviceControlDialog2(v.getContext(), simpleBleDevice);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        } else if (v.getId() == IdRes2.tv_delete) {// 点击了删除按钮
            if (adapter != null) {
                ArrayList<BaseDevice> list = adapter.getSelectedDevices();
                // An empty selection only shows a toast, and the confirmation dialog is not
                // opened.
                if (list.size() == 0) {
                    ToastUtil.showTextUnchecked(getString(StringRes2.no_device_selected));
                    return;
                } else {
                    // 弹出确认框
                    showDeleteConfirm(list);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(LayoutIds.menu_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == IdRes2.action_edit) {
            // Stored before toggling so the delete completion can later call toggleEditMode with
            // the same item.
            this.editMenuItem = item;
            toggleEditMode(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ModelItem) {
            ModelItem item = (ModelItem) data;
            // Names are compared exactly and are case-sensitive; any other ModelItem name or
            // payload type is ignored.
            if (item.name.equals("DEVICE_UPDATE") || item.name.equals("DEVICE_ADD") || item.name.equals("device_refresh")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        group.updateData();
                        // Device flags are set again on the reloaded members in edit mode so the
                        // rebuilt list keeps its checkboxes; selection is not cleared here.
                        if (editMode) {
                            for (BaseDevice baseDevice : group.getDevicesList()) {
                                if (baseDevice instanceof BaseSimpleBleDevice) {
                                    ((BaseSimpleBleDevice) baseDevice).setEditMode(editMode);
                                }
                            }
                        }
                        // Hands the reloaded member list to the adapter.
                        adapter.replaceDevices(group.getDevicesList());
                        if (!BaseSimpleBleDevice.isUpdateFirst) {
                            powerIcon.setImageResource(group.isOpen() ? DrawableRes.ic_group_on : DrawableRes.ic_group_off);
                        }
                        // The select-all icon is recalculated the same way as in toggleEditMode,
                        // so it stays correct after members are added or changed.
                        int res = DrawableRes.ic_unselected_all;
                        // 全选时更改全选图标
                        if (adapter.isAllSelected() && adapter.getCount() > 0) {
                            res = DrawableRes.ic_selected_all;
                        }
                        selectAllIcon.setImageResource(res);
                    }
                });
            }
        }
    }
}
