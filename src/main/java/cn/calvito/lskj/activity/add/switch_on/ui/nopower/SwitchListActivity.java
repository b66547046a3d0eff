/*
 * Lists the switches held in SdkApplication.instance.c1Devices and routes a tap to the setup
 * screen that matches each switch's code. onCreate builds the views, fills the list and registers
 * for app events. deviceListener, attached in onResume, rebuilds the adapter on some LAN update
 * types and picks between the list and the empty view by list size. A pull-down refresh queries
 * the gateway and closes its spinner after a fixed delay. The refresh is gated by a drag distance
 * that dispatchTouchEvent tracks. finish and onDestroy both detach the event observer and the LAN
 * listener, and the gateway disconnect event closes the screen.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.nopower;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.switch_on.adapter.SwitchListAdapter;
import cn.calvito.lskj.activity.add.switch_on.dialog.SwitchActionDialog;
import cn.calvito.lskj.activity.add.switch_on.keyutil.SwitchKeys;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Observable;
import java.util.Observer;

public class SwitchListActivity extends Activity implements View.OnClickListener, Observer {

    LinearLayout emptyView;
    SwipeMenuListView listView;
    SwitchListAdapter adapter;
    PtrClassicFrameLayout refreshLayout;
    /**
     * Raw screen Y in pixels of the last ACTION_DOWN; it is the origin for the drag distance.
     */
    int touchStartY;
    /**
     * True while the current drag sits more than 200 px below touchStartY; checkCanDoRefresh
     * requires it.
     */
    boolean pullDownReady;

    private ImageView helpButton;

    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_app_switch);

        findViewById(R.id.tv_return).setOnClickListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.lv_switch_list);
        emptyView = (LinearLayout) findViewById(R.id.ll_switch_list_no);
        findViewById(R.id.ll_switch_list_add).setOnClickListener(this);
        helpButton = (ImageView) findViewById(R.id.iv_help);
        helpButton.setOnClickListener(this);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the action dialog for the pressed row's device; returning true consumes
                // the long press so the item click does not also fire.
                new SwitchActionDialog(SwitchListActivity.this, adapter.getDevice(position)).showDialog();
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo deviceInfo = adapter.getDevice(position);
                Intent intent = null;
                // Exact string matches come first, so 01, 02, 03 and 82 reach their screens before
                // the bit test; only other codes are parsed as hex.
                if (deviceInfo.getSwitchDeviceInfo().getSwitchNum().equals("02")) {
                    intent = new Intent(SwitchListActivity.this, SwitchwTwoTypeActivity.class);

                } else if (deviceInfo.getSwitchDeviceInfo().getSwitchNum().equals("82")) {
                    intent = new Intent(SwitchListActivity.this, SwitchThreeTypeActivity.class);
                } else if (deviceInfo.getSwitchDeviceInfo().getSwitchNum().equals("03")) {
                    intent = new Intent(SwitchListActivity.this, SwitchwTwo_AC_TypeActivity.class);
                } else if (deviceInfo.getSwitchDeviceInfo().getSwitchNum().equals("01")) {
                    intent = new Intent(SwitchListActivity.this, SwitchwOneTypeActivity.class);
                } else if ((0x70 & Integer.valueOf(deviceInfo.getSwitchDeviceInfo().getSwitchNum(), 16).byteValue()) != 0) {
                    SwitchKeys.openEditor(deviceInfo, SwitchListActivity.this);
                    // Returns early because intent is still null on this path, and the putExtra
                    // below would fail.
                    return;
                } else {
                    Toast.makeText(SwitchListActivity.this, getString(R.string.hint_too_old_plz_delete), Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only from the four exact-code branches, so intent is set here.
                intent.putExtra("deviceInfo", deviceInfo);
                startActivity(intent);
            }
        });


        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Each row gets this single swipe item, so the menu click handler sees it as index
                // 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The width of 90 dp is converted to pixels for the screen density.
                deleteItem.setWidth(DensityUtil.dpToPx(getApplicationContext(),
                        90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete_txt));
                deleteItem.setTitleSize(18);

                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });

        listView.setSwipeDirection(1);


        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is at its top and the current drag has gone
                // more than 200 px down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header) && pullDownReady;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reply is not awaited: the spinner closes after 1500 ms whatever happens, and
                // the list itself changes only through deviceListener or onRestart.
                LanCommandSender.getInstance().queryGateway();
                // A Handler created here binds to the calling thread's looper, so refreshComplete
                // runs on that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

    }

    private void loadSwitches() {

        // The same empty check runs again in deviceListener after each update.
        if (SdkApplication.instance.c1Devices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        adapter = new SwitchListAdapter(SwitchListActivity.this);
        adapter.setDevices(SdkApplication.instance.c1Devices);
        listView.setAdapter(adapter);

        // Set once, this listener reads the adapter field at click time, so it follows any adapter
        // later swapped in by deviceListener or onRestart.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (index == 0) {
                    // delete
                    DeviceInfo device = adapter.getDevice(position);
                    LanCommandSender.getInstance().sendToggleCommand(device);
                }
                return false;
            }
        });


        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Runs for every touch in the window before any child sees it, so pullDownReady is current
        // when the refresh layout asks.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a press at Y 300 dragged to Y 550 gives 250 > 200 and sets
                // pullDownReady; dragging back to Y 450 gives 150 and clears it.
                float newDistance = motionEvent.getRawY() - touchStartY;
                pullDownReady = newDistance > 200.0F;
                break;
        }
        // Always forwards the event, so the tracking never changes normal touch handling.
        return super.dispatchTouchEvent(motionEvent);
    }

    public ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object o, int type) {
            // Type 1000 only shows a toast; types 9 and 889 rebuild the adapter from the shared
            // list; the visibility check below runs for every type.
            if (type == 1000) {
                Toast.makeText(SwitchListActivity.this, R.string.gateway_offline_hint, Toast.LENGTH_LONG).show();
            } else if (type == 9 || type == 889) {
                adapter = new SwitchListAdapter(getApplicationContext());
                adapter.setDevices(SdkApplication.instance.c1Devices);
                listView.setAdapter(adapter);
            }
            if (SdkApplication.instance.c1Devices.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        // Also removed in onDestroy, for destruction that does not pass through finish.
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Rebuilds the adapter when the user comes back from another screen, such as
        // AddSwitchActivity, so the list shows the shared devices as they are now.
        adapter = new SwitchListAdapter(getApplication());
        adapter.setDevices(SdkApplication.instance.c1Devices);
        listView.setAdapter(adapter);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Added on each resume but removed only in finish and onDestroy, so updates keep arriving
        // while another screen covers this one.
        LanServiceManager.getInstance(this).addListener(deviceListener);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.iv_help:
                Intent intent = new Intent(this, HelpActivity.class);
                // The help page is given the country code as its language parameter.
                intent.putExtra("URL", "http://app.example/native/app/help/PassiveSwitch.php?language=" + CalvitoUtils.getCountryCode());
                startActivity(intent);
                break;
            case R.id.ll_switch_list_add:
                intent = new Intent(this, AddSwitchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);

        setContentView(R.layout.activity_switch_list);
        initViews();
        // Must follow initViews, which assigns the views that loadSwitches uses.
        loadSwitches();
        EventNotifier.getInstance().addObserver(this);

    }


    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            // Only the disconnect key acts; any other event is ignored.
            if (((EventRecord) o).key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                this.finish();
            }
        }
    }


}
