/*
 * Shows the appliance list, pairs new appliances through the current gateway, renames devices and
 * closes when the gateway reports a disconnect. Picking a type in the add dialog saves the list
 * size in count, shows a progress dialog and sends the on command to the gateway. A status 119
 * message reloads the list; if the list grew past count, the open pairing dialogs are dismissed
 * and their dismiss listeners send the off command. Pull-to-refresh queries the gateway and is
 * allowed only after dispatchTouchEvent has seen a drag of more than 200 pixels.
 */
package cn.calvito.lskj.activity.appliance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.ThemeUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Observable;
import java.util.Observer;

/**
 * Lists appliances from MyApplication.instance.b5Devices, runs the gateway pairing dialogs for
 * adding new ones, and closes when the gateway disconnects.
 */
public class ApplianceListActivity extends BaseWatchActivity implements View.OnClickListener, ApplianceActionListener, Observer {

    private TextView tv_add_curtain;
    ListView lv_applicance_list;
    Dialog dialog_add_type;

    private Dialog dialog_add_other;
    Dialog dialog_edit_name;
    ApplianceAdapter adapter;
    private MaterialDialog yuba_dialog_add;


    private Dialog infrared_dialog_add;
    /**
     * List size taken just before pairing starts, so a longer list afterwards means a new
     * appliance arrived. It starts at 0.
     */
    private int count = 0;
    /**
     * Device picked by the last rename or delete action; the rename dialog's OK handler writes to
     * it.
     */
    DeviceInfo device;

    private void initViews() {
        TextView tv_heard = (TextView) findViewById(R.id.tv_heard_title);

        ImageView iv = (ImageView) findViewById(R.id.iv_help);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://help.example/native/app/help/ApplianceHelp.php?language=" + CalvitoUtils.getCountryCode();
                Logger2.error("url:" + url);
                Intent intent = new Intent(ApplianceListActivity.this, HelpActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });

        lv_applicance_list = (ListView) findViewById(R.id.lv_applicance_list);
        tv_add_curtain = (TextView) findViewById(R.id.tv_add_curtain);
        lv_applicance_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press shows the row's device details. Returning true consumes the event so
                // no click follows.
                DeviceInfoLongClickListener.showDeviceInfo(view.getContext(), adapter.getDevice(position));
                return true;
            }
        });
        tv_heard.setText(R.string.appliance_txt);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is given the sorted list from b5Devices and is reloaded the same way on
        // every status 119.
        adapter = new ApplianceAdapter(this, DeviceListUtils.sortDevices(MyApplication.instance.b5Devices));
        lv_applicance_list.setAdapter(adapter);
        adapter.setListener(this);


        dialog_edit_name = DialogUtils.createEditNameDialog(this, getString(R.string.rename_txt), getString(R.string.hint_input_device_name));
        (dialog_edit_name.findViewById(R.id.dialog_edit_btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et = (EditText) dialog_edit_name.findViewById(R.id.dialog_edit_name_edit);
                String s = et.getText().toString();

                // The limit counts bytes in the default charset, so it is tighter for non-Latin
                // text. In UTF-8, five Chinese characters are 15 bytes and pass, and a sixth makes
                // 18 and fails.
                if (s.getBytes().length > 15) {
                    et.requestFocus();
                    et.setError(getApplication().getString(R.string.hint_less_word));
                    return;
                }
                if (!CalvitoUtils.isSafeName(s)) {
                    et.requestFocus();
                    et.setError(getApplication().getString(R.string.hint_rename_error));
                    return;
                }
                if (device != null) {
                    // The saved name is the typed text with "0" put in front, so "Fan" is stored
                    // and sent as "0Fan".
                    device.setName("0" + s);
                    LanCommandSender.getInstance().sendNameCommand(device);
                    // The input is cleared only after a name was sent. With no device selected,
                    // the dialog just closes and keeps the text.
                    et.setText("");
                }
                dialog_edit_name.dismiss();
            }
        });

        dialog_add_other = DialogUtils.createAddOtherDeviceDialog(this);
        // Closing the other-devices dialog, whether by the user or by a status 119, sends the off
        // command to the current gateway to end pairing.
        dialog_add_other.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MyApplication.instance.currentGateway != null) {
                    LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
                }
            }
        });

        tv_add_curtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type dialog and its three click handlers are created on first use and reused
                // afterwards.
                if (dialog_add_type == null) {
                    dialog_add_type = DialogUtils.createAddApplianceDialog(ApplianceListActivity.this);
                    dialog_add_type.findViewById(R.id.dialog_add_yuba_llayout).setOnClickListener(ApplianceListActivity.this);
                    dialog_add_type.findViewById(R.id.dialog_add_apple_llayout).setOnClickListener(ApplianceListActivity.this);
                    dialog_add_type.findViewById(R.id.dialog_add_other_devices_llayout).setOnClickListener(ApplianceListActivity.this);

                }
                dialog_add_type.show();
            }
        });


        ////////下拉刷新，用来更新状态
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_app_curtain);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is at its top and the finger has dragged far
                // enough, so short pulls do not query the gateway.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_applicance_list, header) && pulledDownFar;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LanCommandSender.getInstance().queryGateway();
                // The spinner stops after 1500 ms whether or not the gateway has answered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);


            }
        });
    }

    /**
     * Set in dispatchTouchEvent and read by checkCanDoRefresh.
     */
    boolean pulledDownFar;//表示是否已经下拉的足够大
    PtrClassicFrameLayout refreshLayout;

    @Override
    public void onRename(int index) {
        // Remembers the row's device so the rename dialog's OK handler knows what to rename.
        device = adapter.getDevice(index);
        dialog_edit_name.show();
    }

    @Override
    public void onDeviceMessage(Object observable, int status) {
        switch (status) {
            case 119:
                // Rebuilds the list from b5Devices. For example, with count 3 saved when pairing
                // began and 4 devices now, every open pairing dialog is dismissed and its listener
                // turns pairing off.
                adapter.setDevices(DeviceListUtils.sortDevices(MyApplication.instance.b5Devices));
                if (adapter.getCount() > count) {
                    if (yuba_dialog_add != null) {
                        if (yuba_dialog_add.isShowing()) {
                            yuba_dialog_add.dismiss();
                        }
                    }
                    if (infrared_dialog_add != null) {
                        if (infrared_dialog_add.isShowing()) {
                            infrared_dialog_add.dismiss();
                        }
                    }
                    if (dialog_add_other != null) {
                        if (dialog_add_other.isShowing()) {
                            dialog_add_other.dismiss();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDelete(int index) {
        // Also stores the row's device in device, the same field the rename dialog uses.
        device = adapter.getDevice(index);
        LanCommandSender.getInstance().sendToggleCommand(device);
    }


    /**
     * Raw screen Y of the last ACTION_DOWN, the start point for measuring a pull.
     */
    int touchDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a touch that goes down at y 300 and moves to 550 has travelled 250
                // pixels, above 200, so refresh is allowed. Moving back up sets it to false again.
                pulledDownFar = ev.getRawY() - touchDownY > 200;
                break;

        }
        // Every event still goes to super, so this only observes touches and never consumes them.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Open pairing dialogs are dismissed before closing, which runs their listeners and sends
        // the off command to the gateway.
        if (dialog_add_other != null) {
            if (dialog_add_other.isShowing()) {
                dialog_add_other.dismiss();
            }
        }
        if (yuba_dialog_add != null) {
            if (yuba_dialog_add.isShowing()) {
                yuba_dialog_add.dismiss();
            }
        }
        if (infrared_dialog_add != null) {
            if (infrared_dialog_add.isShowing()) {
                infrared_dialog_add.dismiss();
            }
        }

        // The observer added in onCreate is removed here, and again in onDestroy for the case
        // where the activity is destroyed without finish().
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_add_apple_llayout:
                dialog_add_type.dismiss();
                // The list size is saved before pairing starts so that status 119 can tell when a
                // new appliance shows up.
                count = adapter.getCount();
                if (infrared_dialog_add == null) {
                    // The infrared dialog is built once, with an indeterminate progress bar and a
                    // dismiss listener that turns pairing off; later taps show the same instance.
                    infrared_dialog_add = new MaterialDialog.Builder(ApplianceListActivity.this)
                            .title(R.string.app_add_infrared)
                            .content(R.string.app_add_infrared_content)
                            .negativeText(R.string.base_cancel)
                            .progress(true, 0)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (MyApplication.instance.currentGateway != null) {
                                        LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
                                    }
                                }
                            })
                            .show();
                } else {
                    infrared_dialog_add.show();
                }

                //打开红外匹配
                if (MyApplication.instance.currentGateway != null) {
                    LanCommandSender.getInstance().sendOnCommand(MyApplication.instance.currentGateway);
                }
                break;
            case R.id.dialog_add_yuba_llayout:
                dialog_add_type.dismiss();
                count = adapter.getCount();
                if (yuba_dialog_add == null) {
                    yuba_dialog_add = new MaterialDialog.Builder(ApplianceListActivity.this)
                            .title(R.string.app_add_yuba)
                            .content(R.string.app_add_yuba_content)
                            .negativeText(R.string.base_cancel)
                            .progress(true, 0)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (MyApplication.instance.currentGateway != null) {
                                        LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
                                    }
                                }
                            })
                            .show();
                } else {
                    yuba_dialog_add.show();
                }

                //打开配置
                if (MyApplication.instance.currentGateway != null) {
                    LanCommandSender.getInstance().sendOnCommand(MyApplication.instance.currentGateway);
                }

                break;
            case R.id.dialog_add_other_devices_llayout:
                dialog_add_type.dismiss();
                count = adapter.getCount();
                // Unlike the other two, this dialog was made in initViews and is shown directly.
                dialog_add_other.show();
                //打开配置
                if (MyApplication.instance.currentGateway != null) {
                    LanCommandSender.getInstance().sendOnCommand(MyApplication.instance.currentGateway);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_appliance_list);
        initViews();
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every resume by running the status 119 path with a null source. If
        // the list grew past count, open pairing dialogs close as well.
        onDeviceMessage(null, 119);
        // The adapter's own dialog, if open, reloads its scenes too.
        if (adapter.dialog != null && adapter.dialog.isShowing()) {
            adapter.refreshScenes();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            EventRecord eventRecord = (EventRecord) o;
            // Only the gateway disconnect event is handled here. It shows a toast and closes the
            // screen through finish, which also closes the pairing dialogs.
            if (eventRecord.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
