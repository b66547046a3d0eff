/*
 * Shows the gateway's switch devices in a swipe-to-delete list and lets the user toggle them, set
 * timers on them or open their detail screen. Two listeners feed the screen. LAN updates redraw
 * the list, refresh the open timer dialog and end a device search. The gateway-disconnect event
 * closes every dialog and then the screen. Taps go through onDeviceClick (toggle, optionally after
 * a confirm dialog), the row click handler (detail screen or TimerSwitchDialog) and the add
 * button, which opens the search dialog and works with that dialog's dismiss listener.
 * Pull-to-refresh is allowed only after a long downward drag recorded in dispatchTouchEvent.
 */
package cn.calvito.lskj.activity.intelligentswitch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.dialog.TimerSwitchDialog;
import cn.calvito.lskj.adapter.OnDeviceClickListener;
import cn.calvito.lskj.adapter.SwitchListAdapter;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ThemeUtil;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the switches known to the gateway. It listens to LAN updates (lanListener) and to
 * EventNotifier, and unregisters both in finish() and onDestroy().
 */
public class IntelligentSwitch extends Activity implements OnDeviceClickListener, View.OnClickListener, Observer {


    public TextView addButton;
    public SwipeMenuListView swipeListView;
    Dialog searchDialog;
    DeviceInfo selectedDevice;
    TimerSwitchDialog controlTask;
    Dialog confirmDialog;
    /**
     * Row index of the last list click; the LAN listener reads it to find which device the open
     * timer dialog belongs to.
     */
    int clickedPosition;
    /**
     * 触摸Y轴
     */
    int lastTouchY;
    /**
     * 是否可以下拉刷新
     */
    boolean canRefresh;

    PtrClassicFrameLayout refreshLayout;

    /**
     * Handles LAN pushes. For type 200 it looks up the clicked row's device in the gateway list by
     * indexOf, which matches by equals rather than identity, rebinds the open timer dialog to that
     * newer instance and redraws the list. Separately, while a search runs, any growth of the
     * gateway list past the snapshot ends the search.
     */
    private ObserverAdapter lanListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int type) {
            if (type == 200) {
                if (controlTask != null && controlTask.showing) {
                    int i = MyApplication.instance.switchDevices.indexOf(switchAdapter.getDevice(clickedPosition));
                    if (i != -1) {
                        controlTask.bindDevice(MyApplication.instance.switchDevices.get(i));
                    }
                }
                switchAdapter.notifyDataSetChanged();
            }
            if (isSearching) {
                // Example: with 3 switches when the add button was pressed, the first update that
                // reports 4 closes the dialog, and its dismiss listener then sends the off command
                // to the gateway.
                if (MyApplication.instance.switchDevices.size() > countBeforeAdd) {
                    // The flag reset and the dialog dismissal are posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSearching = false;
                            if (searchDialog != null && searchDialog.isShowing()) {
                                searchDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Set true when the search dialog opens; only the LAN listener sets it back to false.
     */
    boolean isSearching = false;
    private CheckBox hintCheckBox;
    private ImageView checkImage;
    private TextView hintText;

    /**
     * Gateway device list size taken when a search starts. It is compared with the size of the
     * same list, not the adapter's copy.
     */
    int countBeforeAdd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_intelligent_switch);
        LanServiceManager.getInstance(this).addListener(lanListener);
        swipeListView = findViewById(R.id.activity_intelligent_switch_lv);
        addButton = findViewById(R.id.activity_intelligent_switch_add_txt);
        hintCheckBox = findViewById(R.id.cb_hint_dialog);
        checkImage = findViewById(R.id.iv_chose_pic);
        hintText = findViewById(R.id.tv_hint_txt);
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_app_intelligent);
        // The pull gesture is accepted only when the list is at its top and the last move was a
        // long enough downward drag, as decided in dispatchTouchEvent.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, swipeListView, header) && canRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Asks the gateway for its data and hides the spinner after a fixed 1500 ms,
                // whether or not a reply has arrived; the reply itself comes back through
                // lanListener.
                LanCommandSender.getInstance().queryGateway();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);

            }
        });
        searchDialog = DialogUtils.createAddSwitchDialog(this);
        // Every dismissal of the search dialog sends the off command, as long as a gateway is
        // still set. That covers a found device, the user closing it and a disconnect.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (MyApplication.instance.currentGateway != null) {
                    LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
                }
            }
        });
        confirmDialog = DialogUtils.createTwoButtonDialogByRes(this, R.string.hint_title, R.string.hint_on_off, R.string.dialog_canlce_txt, R.string.dialog_ok);
        initList();
        bindListeners();
        // Restores whether taps must go through the confirm dialog; the checkbox mirrors the
        // stored flag and its image is set to match.
        showHintDialog = (boolean) PrefsUtil.getInstance().getValue("is_show_hint_dialog", "Boolean");
        hintCheckBox.setChecked(showHintDialog);
        if (hintCheckBox.isChecked()) {
            checkImage.setImageResource(R.drawable.btn_choose_b_white);
        } else {
            checkImage.setImageResource(R.drawable.btn_choose_white);
        }
        checkImage.setOnClickListener(this);
        hintText.setOnClickListener(this);
        // For package names containing this text the hint option is hidden and forced off, and the
        // off value is written back so later reads agree.
        if (getPackageName().contains("huayilighting")) {
            hintCheckBox.setVisibility(View.GONE);
            checkImage.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            showHintDialog = false;
            PrefsUtil.getInstance().putValue("is_show_hint_dialog", showHintDialog);
        }
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * Flips the checkbox and swaps the visible image. Setting the checkbox also fires its change
     * listener, which stores the new flag.
     */
    private void toggleHintCheck() {
        hintCheckBox.setChecked(!hintCheckBox.isChecked());
        if (hintCheckBox.isChecked()) {
            checkImage.setImageResource(R.drawable.btn_choose_b_white);
        } else {
            checkImage.setImageResource(R.drawable.btn_choose_white);
        }
    }

    SwitchListAdapter switchAdapter;

    /**
     * Builds the swipe list. Each row gets one delete item, which the menu click handler sees as
     * index 0. The adapter receives a new list, sorted from the gateway's switch list as it is at
     * this moment.
     */
    protected void initList() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90.0F));
                // set item title
                deleteItem.setTitle(getString(R.string.delete_txt));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeListView.setMenuCreator(creator);
        swipeListView.setSwipeDirection(1);
        List<DeviceInfo> list = new ArrayList<>();
        list.addAll(DeviceListUtils.sortDevices(MyApplication.instance.switchDevices));
        switchAdapter = new SwitchListAdapter(this, list);
        swipeListView.setAdapter(switchAdapter);
    }

    /**
     * Toggles the switch tapped in a row. With the hint off it plays the feedback sound and sends
     * a raw command at once. With the hint on it only prepares and shows the confirm dialog, whose
     * OK button sends the command through SwitchToggleListener.
     */
    @Override
    public void onDeviceClick(DeviceInfo deviceInfo) {
        if (!showHintDialog) {
            MyApplication.appHelper.play();
            // The command's first two characters oppose the current status: status "02" sends
            // "01", any other status sends "02". Characters 2-3 and 6-9 of the device's control
            // string are copied in unchanged, so that string must be at least 10 characters long.
            if (deviceInfo.getStatus().equals("02")) {
                String controlStr32 = deviceInfo.getControlStr32();
                LanCommandSender.getInstance().buildRawCommand(deviceInfo, "01" + controlStr32.substring(2, 4) + "00" + controlStr32.substring(6, 10) + "00XXXXXXXXXXXXXXXXXXXX");
            } else {
                String controlStr32 = deviceInfo.getControlStr32();
                LanCommandSender.getInstance().buildRawCommand(deviceInfo, "02" + controlStr32.substring(2, 4) + "00" + controlStr32.substring(6, 10) + "FFXXXXXXXXXXXXXXXXXXXX");
            }
        } else {
            if (deviceInfo.getStatus().equals("02")) {
                // The message states which way the switch will go. The OK listener is replaced on
                // every tap, so it always targets the device tapped last.
                TextView textView = confirmDialog.findViewById(R.id.dialog_two_btn_content);
                textView.setText(R.string.hint_sure_to_cloes_switch);
            } else {
                TextView textView = confirmDialog.findViewById(R.id.dialog_two_btn_content);
                textView.setText(R.string.hint_sure_to_open_switch);
            }
            confirmDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new SwitchToggleListener(this, deviceInfo));
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    protected void bindListeners() {
        addButton.setOnClickListener(this);
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Saved before any branch so lanListener can later match the timer dialog to this
                // row.
                clickedPosition = position;
                // Rows of view type 0 open the detail screen for type "B4" and the timer dialog
                // for every other type. Rows of other view types react only when the type is "B2".
                if (switchAdapter.getItemViewType(position) == 0) {
                    if (switchAdapter.getDevice(position).getType().equals("B4")) {
                        Intent intent = new Intent(IntelligentSwitch.this, ToughSwitchActivity.class);
                        intent.putExtra("ToughSwitchSn", switchAdapter.getDevice(position).getSn());
                        startActivity(intent);
                    } else {
                        // Only one timer dialog is kept: an open one is closed before a new one is
                        // built for this row's device.
                        if (controlTask != null && controlTask.showing) {
                            controlTask.dismiss();
                        }
                        controlTask = new TimerSwitchDialog(IntelligentSwitch.this, LanCommandSender.getInstance(), switchAdapter.getDevice(position));
                        if (!controlTask.showing) {
                            controlTask.show();
                        }
                    }
                } else if (switchAdapter.getDevice(position).getType().equals("B2")) {
                    Intent intent = new Intent(IntelligentSwitch.this, ToughSwitchActivity.class);
                    intent.putExtra("ToughSwitchSn", switchAdapter.getDevice(position).getSn());
                    startActivity(intent);
                }

            }
        });
        swipeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning true consumes the long press, so no normal row click follows it.
                DeviceInfoLongClickListener.showDeviceInfo(view.getContext(), switchAdapter.getDevice(position));
                return true;
            }
        });
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete entry added in initList.
                selectedDevice = switchAdapter.getDevice(position);
                switch (index) {
                    case 0:
                        LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                        if (selectedDevice.getType().equals("B2")) {
                            // drop the stored channel names of the removed switch
                            for (int i = 0; i < 8; i++) {
                                // Keys are the device key followed by the channel index 0 to 7,
                                // the same keys Touchswitchitem.refreshName reads for channel
                                // names.
                                if (PrefsUtil.getInstance().hasKey(DeviceListUtils.getDeviceKey(selectedDevice) + i)) {
                                    PrefsUtil.getInstance().removeKey(DeviceListUtils.getDeviceKey(selectedDevice) + i);
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        switchAdapter.setItemClickListener(this);
        // Each change is stored at once, so the choice survives restarts and onDeviceClick sees
        // the new value on the next tap.
        hintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showHintDialog = b;
                PrefsUtil.getInstance().putValue("is_show_hint_dialog", showHintDialog);
            }
        });
    }

    boolean showHintDialog;

    /**
     * Records the raw Y of each press. On each move, pull-to-refresh is allowed only while the
     * finger is more than 200 px below that point. Example: a press at 300 and a move to 520 give
     * 220, so refresh is allowed; a later move to 450 gives 150 and forbids it again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = ev.getRawY();
                if ((rawY - lastTouchY) > 200) {
                    canRefresh = true;
                } else {
                    canRefresh = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        LanServiceManager.getInstance(this).removeListener(lanListener);
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LanServiceManager.getInstance(this).removeListener(lanListener);
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_intelligent_switch_add_txt:
                // Without a connected gateway there is nothing to search on, so the user is told
                // and nothing else happens.
                if (MyApplication.instance.currentGateway == null) {
                    showToast(getString(R.string.hint_no_connect_cannot_add_intelligent_switch));
                    return;
                }
                if (searchDialog != null) {
                    // A tap while the dialog is already showing does nothing, so the count
                    // snapshot and the on command are not repeated.
                    if (!searchDialog.isShowing()) {
                        searchDialog.show();
                        isSearching = true;
                        if (switchAdapter != null) {
                            // The snapshot is taken before the on command, so any switch reported
                            // afterwards counts as new.
                            countBeforeAdd = MyApplication.instance.switchDevices.size();
                        }
                        LanCommandSender.getInstance().sendOnCommand(MyApplication.instance.currentGateway);
                    }
                }
                break;
            case R.id.iv_chose_pic:
                toggleHintCheck();
                break;
            case R.id.tv_hint_txt:
                toggleHintCheck();
                break;
            default:
                break;
        }
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reacts only to the gateway-disconnect record. All three dialogs are closed before the screen
     * finishes, and closing the search dialog here still runs its dismiss listener.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            EventRecord eventRecord = (EventRecord) o;
            if (eventRecord.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                if (searchDialog != null && searchDialog.isShowing()) {
                    searchDialog.dismiss();
                }
                if (controlTask != null && controlTask.showing) {
                    controlTask.dismiss();
                }
                finish();
            }
        }
    }
}
