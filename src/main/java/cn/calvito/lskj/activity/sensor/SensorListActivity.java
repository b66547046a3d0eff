/*
 * Lists the sensor devices held in SdkApplication.instance.c2Devices and keeps the list current.
 * Message code 118 rebinds the adapter on the UI thread, and a pull-to-refresh asks for the
 * gateway to be queried again. The pull is only allowed once dispatchTouchEvent has seen the
 * finger travel far enough downward, tracked through touchStartY and canRefresh. Each row's swipe
 * menu offers rename, which opens the shared rename dialog for the row stored in selectedDevice,
 * and a second action that sends a toggle command. Tapping a row opens SensorDetailActivity for
 * that device's serial number.
 */
package cn.calvito.lskj.activity.sensor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.activity.sensor.detail.SensorDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class SensorListActivity extends BaseWatchActivity {
    SwipeMenuListView listView;
    SensorAdapter adapter;
    PtrClassicFrameLayout refreshLayout;
    /**
     * Set on every move event by dispatchTouchEvent and read by checkCanDoRefresh, so a refresh
     * can start only while the current drag exceeds the threshold.
     */
    boolean canRefresh;
    /**
     * Raw screen Y of the last ACTION_DOWN; the drag distance is measured from here.
     */
    int touchStartY;

    /**
     * Row picked from the swipe menu, which the rename dialog's OK handler acts on. It stays null
     * until a menu item is first clicked.
     */
    DeviceInfo selectedDevice;
    /**
     * Built once in initViews and shown again for every rename. Its OK listener reads
     * selectedDevice at click time.
     */
    Dialog renameDialog;

    private void initViews() {
        Toolbar baseToolbar = (Toolbar) findViewById(R.id.base_toolbar);
        TextView baseToolbarTitleTxt = (TextView) findViewById(R.id.base_toolbar_title_txt);
        listView = (SwipeMenuListView) findViewById(R.id.activity_sensor_lv);
        baseToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseToolbarTitleTxt.setText(R.string.sensor_txt);


        renameDialog = DialogUtils.createEditNameDialog(this, getString(R.string.rename_txt), getString(R.string.hint_input_device_name));
        renameDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) renameDialog.findViewById(R.id.dialog_edit_name_edit);
                String newName = editText.getText().toString();
                // Length is counted in bytes of the default charset. With UTF-8, five three-byte
                // CJK characters (15 bytes) pass and six (18 bytes) are rejected.
                if (newName.getBytes().length > 15) {
                    editText.requestFocus();
                    editText.setError(getString(R.string.hint_less_word));
                } else if (!CalvitoUtils.isSafeName(newName)) {
                    editText.requestFocus();
                    editText.setError(getString(R.string.hint_rename_error));
                } else {
                    // The shared device object's name is changed in place, with a leading "0",
                    // before the name command is sent. With no device selected the dialog just
                    // closes and the input keeps its text.
                    if (selectedDevice != null) {
                        selectedDevice.setName("0" + newName);
                        LanCommandSender.getInstance().sendNameCommand(selectedDevice);
                        editText.setText("");
                    }
                    renameDialog.dismiss();
                }
            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_app_sensor);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh needs both a list scrolled to its top and a current drag longer than
                // 200 pixels, so short pulls never start one.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header) && canRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header closes after a fixed 1500 ms whether or not the gateway has answered;
                // new list data arrives separately through onDeviceMessage.
                LanCommandSender.getInstance().queryGateway();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onDeviceMessage(Object object, int what) {
        // Only code 118 is handled. runOnUiThread keeps adapter and view changes on the main
        // thread, whatever thread delivers the message.
        if (what == 118) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        adapter = new SensorAdapter(SensorListActivity.this, SdkApplication.instance.c2Devices);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setItems(SdkApplication.instance.c2Devices);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watching at activity level sees every gesture before the list and refresh layout do. The
        // event is always passed on to super, so nothing is consumed here.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchStartY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: down at raw Y 300 and a move to 550 gives 250, which enables refresh.
                // Moving back to 450 gives 150 and disables it again.
                float dY = ev.getRawY() - touchStartY;
                canRefresh = dY > 200.0f;
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        // The layout must be set before initViews looks up views. initViews must run before the
        // adapter is attached because it assigns listView.
        setContentView(R.layout.activity_sensor);
        initViews();
        adapter = new SensorAdapter(SensorListActivity.this, SdkApplication.instance.c2Devices);
        listView.setAdapter(adapter);

        // Every row gets the same two 90 dp items. Their insertion order fixes the indices seen in
        // onMenuItemClick: 0 for rename, 1 for the second action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem renameItem = new SwipeMenuItem(getApplicationContext());
                renameItem.setBackground(new ColorDrawable(getResources().getColor(R.color.yellow)));
                renameItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90));
                renameItem.setTitle(getString(R.string.rename_txt));
                renameItem.setTitleSize(18);
                renameItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(renameItem);
                // set item background
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90));
                deleteItem.setTitle(getString(R.string.delete_txt));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setSwipeDirection(1);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The device is stored before branching so the rename dialog's OK handler, clicked
                // later, acts on this row.
                selectedDevice = adapter.getItem(position);
                switch (index) {
                    case 0:// rename
                        renameDialog.show();
                        break;
                    case 1:
                        LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo deviceInfo = adapter.getItem(position);
                Intent intent = new Intent(SensorListActivity.this, SensorDetailActivity.class);
                // The serial number goes under the "DeviceSn" key, which SensorDetailActivity
                // reads to find the device again.
                intent.putExtra("DeviceSn", deviceInfo.getSn());
                startActivity(intent);
            }
        });
    }
}
