/*
 * Drives the device page. initView builds the header, grid and the two scene dialogs, and initData
 * then creates the adapters and wires the grid and pull-to-refresh listeners, so initView must run
 * first. Grid clicks and long-presses branch on headView.tabIndex and MyApplication.offlineMode:
 * they open a device control dialog, hand off to an area item, or act on a scene. A scene
 * long-press stores the scene in selectedScene, which the edit handler and the delete confirmation
 * read later. In offline mode the device adapter calls onDataChanged after each reload, and the
 * fragment then pushes the recomputed all-lights entry into the header.
 */
package cn.calvito.lskj.fragment.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.area.AreaEditActivity;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogBase;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogFactory;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.adapter.DeviceTypeAdapter;
import cn.calvito.lskj.adapter.OnSceneSelectListener;
import cn.calvito.lskj.adapter.SceneListAdapter;
import cn.calvito.lskj.fragment.BasePageFragment;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.view.DeviceHeadView;
import cn.calvito.lskj.view.MenuActionListener;
import cn.calvito.lskj.view.MyGirdView;
import cn.calvito.lskj.view.TouchStateListener;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Device page with two tabs. Tab 0 lists devices in offline mode, or areas otherwise. Tab 1 shows
 * scenes in a grid. headView.tabIndex decides which adapter the grid shows and how item clicks are
 * handled.
 */
public class DeviceFragment extends BasePageFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnSceneSelectListener, DataChangeListener, MenuActionListener {
    public PtrClassicFrameLayout refreshLayout;
    public MyGirdView gridView;
    /**
     * Built once in initView and reused. Its buttons route to onClick, and it is shown only after
     * selectedScene has been set.
     */
    public Dialog actionDialog;
    public Dialog deleteDialog;
    HomeActivity homeActivity;
    /**
     * Set by either long-press path and read later by the edit intent and the delete confirmation.
     * It keeps the last pressed scene until another press replaces it.
     */
    SceneInfo selectedScene;
    /**
     * Gates pull-to-refresh. onRefresh clears it while headView.playState is 3, and onDelete sets
     * it back to true.
     */
    boolean refreshEnabled = true;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    DeviceHeadView headView;
    private PrefsUtil toolsManager;
    private SceneListAdapter sceneAdapter;
    private DeviceTypeAdapter areaAdapter;
    private DeviceListAdapter deviceAdapter;
    /**
     * Keeps the latest control dialog so that onEdit and onItemClick refuse to open a second one
     * while its showing flag is true.
     */
    private DeviceDialogBase controlDialog;

    public DeviceFragment(Activity activity) {
        super(activity);
    }

    private void bindListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the flag allows it and the default handler agrees, which
                // is when the content cannot scroll further up.
                return refreshEnabled && super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Completes at once, so the header springs back without loading any data.
                frame.refreshComplete();
            }
        });
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setTouchListener(new TouchStateListener() {
            @Override
            public void onPress() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onCancel() {

            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * 和adapter有关的
     */
    public void loadCurrentAdapter() {
        // The first call creates and attaches the adapter for the current mode. Later calls leave
        // it attached and only reload its data.
        if (MyApplication.offlineMode) {
            if (deviceAdapter == null) {
                deviceAdapter = new DeviceListAdapter(mActivity);
                gridView.setAdapter(deviceAdapter);
                // The adapter's constructor has already loaded the devices while no listener was
                // set, so onDataChanged first fires on the next updateDevices.
                deviceAdapter.setDataListener(this);
            } else {
                deviceAdapter.updateDevices(MyApplication.getInstance().getAllDevices(), 1);
            }
        } else {
            if (areaAdapter == null) {
                areaAdapter = new DeviceTypeAdapter(mActivity);
                gridView.setAdapter(areaAdapter);
            } else {
                areaAdapter.refreshItems();
            }
        }
        // The scene adapter is created but not attached here. setViewMode(1) or onStop puts it on
        // the grid.
        if (sceneAdapter == null) {
            sceneAdapter = new SceneListAdapter(mActivity);
            sceneAdapter.setOnSceneSelectListener(this);
        }
    }

    /**
     * num 0 shows the one-column device or area list, and any other value shows the three-column
     * scene grid. The adapters must already exist.
     */
    public void setViewMode(int num) {
        if (num == 0) {
            gridView.setNumColumns(1); // 展示模式和灯列表模式为1列
            headView.selectTab(0);
            gridView.setAdapter(MyApplication.offlineMode ? deviceAdapter : areaAdapter);
        } else {
            gridView.setNumColumns(3); // 场景模式为3列
            headView.selectTab(1);
            gridView.setAdapter(sceneAdapter);
        }
    }

    @Override
    public void onSceneLongClick(SceneInfo scene) {
        selectedScene = scene;
        actionDialog.show();
    }

    /**
     * Estimates the pixels scrolled as the first visible position times the row height, plus how
     * far that row is cut off at the top. For example, position 2, height 100 and top -30 give 200
     * + 30 = 230. It is exact only when all rows share one height, and an empty grid gives 0.
     */
    public int getScrollOffset() {
        View c = gridView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    public DeviceHeadView getHeadView() {
        return headView;
    }

    public void stopRefresh() {
        if (refreshLayout != null) {
            // Drops pending messages with what 100 before ending the animation, and also clears
            // MyApplication.gatewayConnected. It does nothing before initView has set
            // refreshLayout.
            handler.removeMessages(100);
            refreshLayout.refreshComplete();
            MyApplication.gatewayConnected = false;
        }
    }

    public void refreshCurrentMode() {
        // Reloads only the visible tab's adapter. Adapters that are still null are skipped, and
        // tab values other than 0 and 1 do nothing.
        switch (headView.tabIndex) {
            case 0: // 展示模式
                if (MyApplication.offlineMode) {//离线模式
                    if (deviceAdapter != null) {
                        // Offline, the list is re-copied and re-sorted from the application's
                        // devices, which also triggers onDataChanged.
                        deviceAdapter.updateDevices(MyApplication.getInstance().getAllDevices(), 1);
                    }
                } else {
                    if (areaAdapter != null) {
                        areaAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1: // 场景模式
                if (sceneAdapter != null) {
                    sceneAdapter.refreshScenes();
                }
                break;
        }
    }

    public void updateHead() {
        headView.updateCameraState();
    }

    public void refreshSceneList() {
        // This has no null check, so it must follow loadCurrentAdapter.
        sceneAdapter.refreshScenes();
    }

    @Override
    public void onStart() {
        // Restores the one-column list. If the mode's adapter does not exist yet, only the column
        // count changes.
        gridView.setNumColumns(1);
        if (MyApplication.offlineMode) {
            if (deviceAdapter == null) return;
            deviceAdapter.updateDevices(MyApplication.getInstance().getAllDevices(), 1);
            gridView.setAdapter(deviceAdapter);
        } else {
            if (areaAdapter == null) return;
            areaAdapter.refreshItems();
            gridView.setAdapter(areaAdapter);
        }
    }

    @Override
    public void onStop() {
        // sceneAdapter must already exist here.
        gridView.setNumColumns(3);
        sceneAdapter.refreshScenes();
        gridView.setAdapter(sceneAdapter);
    }

    @Override
    public void initData() {
        toolsManager = PrefsUtil.getInstance();
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Adapters are created before bindListeners attaches the grid callbacks.
        loadCurrentAdapter();
        bindListeners();
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.fragment_device, null);
        refreshLayout = (PtrClassicFrameLayout) mRootView
                .findViewById(R.id.fragment_devcies_ptrllout);
        gridView = (MyGirdView) mRootView.findViewById(R.id.fragment_devcies_lv);
        headView = (DeviceHeadView) mRootView.findViewById(R.id.device_head_view);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        homeActivity = (HomeActivity) mActivity;
        // Offline, the header height is fixed at 272 dp, converted to pixels for the screen
        // density.
        if (MyApplication.offlineMode) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(mActivity, 272.0F));
            headView.setLayoutParams(lp);
        }
        headView.initFragment(homeActivity.getSupportFragmentManager());

        actionDialog = DialogUtils.createEditDeleteDialog(mActivity);
        actionDialog.findViewById(R.id.dialog_edit_delete_edit_btn).setOnClickListener(this);
        actionDialog.findViewById(R.id.dialog_edit_delete_delete_btn).setOnClickListener(this);
        actionDialog.findViewById(R.id.dialog_edit_delete_cancel_btn).setOnClickListener(this);

        deleteDialog = DialogUtils.createTwoButtonDialog(mActivity,
                mActivity.getString(R.string.dialog_delete_scene_title),
                mActivity.getString(R.string.dialog_delete_area_content),
                mActivity.getString(R.string.dialog_canlce_txt),
                mActivity.getString(R.string.dialog_ok));
        // Confirm closes the dialog, deletes the long-pressed scene on the gateway, then calls onDelete.
        deleteDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                GatewayCommandSender.getInstance().sendOnWithNotify(MyApplication.instance.currentGateway, selectedScene.getNum());
                onDelete();
            }
        });

        headView.setListener(this);
        return mRootView;
    }

    @Override
    public void onRefresh() {
        // Refresh is disabled while playState equals 3 and enabled for any other value.
        refreshEnabled = headView.playState != 3;
    }

    @Override
    public void onDelete() {
        refreshEnabled = true;
    }

    @Override
    public void onEdit() {
        // Offline only. It opens at most one control dialog at a time and does nothing when there
        // are no devices.
        if (MyApplication.offlineMode) {
            if (controlDialog != null && controlDialog.showing) return;
            if (MyApplication.getInstance().getAllDevices().size() == 0) return;
            controlDialog =
                    DeviceDialogFactory.createForContext((Context) mActivity, LanCommandSender.getInstance(),
                            deviceAdapter.allLightInfo);
            if (controlDialog != null) {
                controlDialog.show();
            }
        }
    }

    @Override
    public void onDataChanged() {
        // The status becomes "02" when any device is active and "01" otherwise. The header
        // receives allLightInfo even if it is still null.
        if (deviceAdapter != null) {
            if (deviceAdapter.allLightInfo != null) {
                deviceAdapter.allLightInfo.setStatus(deviceAdapter.hasOnlineDevices() ? "02" : "01");
            }
            headView.updateLampInfo(deviceAdapter.allLightInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Delete goes through the confirmation dialog rather than acting directly.
        switch (v.getId()) {
            case R.id.dialog_edit_delete_cancel_btn:
                actionDialog.dismiss();
                break;
            case R.id.dialog_edit_delete_delete_btn:
                actionDialog.dismiss();
                deleteDialog.show();
                break;
            case R.id.dialog_edit_delete_edit_btn:
                actionDialog.dismiss();
                Intent intent = new Intent(mActivity, AreaEditActivity.class);
                intent.putExtra("Scene", selectedScene);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // On tab 0 online, the area item handles the click itself. Offline, position indexes the
        // adapter's sorted list, matching the grid's row order.
        if (headView.tabIndex == 0) {
            if (!MyApplication.offlineMode) {
                areaAdapter.getItemAt(position).onItemClick(position);
            } else {
                if (controlDialog != null && controlDialog.showing) return;
                controlDialog =
                        DeviceDialogFactory.createForActivity(mActivity, LanCommandSender.getInstance(),
                                deviceAdapter.getDevices().get(position));
                if (controlDialog != null) {
                    controlDialog.show();
                }
            }
        } else if (headView.tabIndex == 1) {
            sceneAdapter.onSceneClick(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // On the scene tab the event is always consumed, but the last item never opens the dialog:
        // with 5 items, positions 0 to 3 open it and 4 does not. Other tabs return false and leave
        // the event unconsumed.
        if (headView.tabIndex == 1) {
            if (position < sceneAdapter.getCount() - 1) {
                selectedScene = sceneAdapter.getScene(position);
                actionDialog.show();
            }
            return true;
        }
        return false;
    }
}
