/*
 * Shows the application's curtain devices in a swipeable list and lets the user open a device's
 * control screen, rename it from a swipe menu, start adding a curtain through the gateway, or pull
 * down to query the gateway again. onCreate builds every view and listener in initViews and then
 * registers the activity with EventNotifier. finish and onDestroy remove that registration. Device
 * message type 117, which onResume also triggers, rebuilds the adapter from a freshly sorted copy
 * of the shared curtain list. A gateway disconnect event closes the screen.
 */
package cn.calvito.lskj.activity.device_control.curtain;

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
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.baoyz.swipemenulistview.SwipeMenu;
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

import java.util.Observable;
import java.util.Observer;

public class CurtainListActivity extends BaseWatchActivity implements AdapterView.OnItemClickListener, Observer {

    SwipeMenuListView swipeListView;
    CurtainAdapter adapter;
    Dialog renameDialog;
    /**
     * Set when a swipe menu item is pressed, so the rename dialog's OK button knows which device
     * to rename.
     */
    DeviceInfo selectedDevice;
    Dialog loadingDialog;
    private TextView addCurtainText;
    PtrClassicFrameLayout refreshLayout;
    /**
     * Set by dispatchTouchEvent and read by the pull-to-refresh handler, so a refresh starts only
     * after a long enough downward drag.
     */
    boolean canRefresh;
    /**
     * Raw screen Y of the last ACTION_DOWN, used as the start point for measuring the drag.
     */
    int touchStartY;

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_heard_title);
        swipeListView = (SwipeMenuListView) findViewById(R.id.lv_curtain_list);
        addCurtainText = (TextView) findViewById(R.id.tv_add_curtain);

        //设置点击事件
        swipeListView.setOnItemClickListener(this);
        title.setText(R.string.curtain_txt);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置滑动选项
        swipeListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem renameItem = new SwipeMenuItem(getApplicationContext());
                renameItem.setBackground(new ColorDrawable(getResources().getColor(R.color.yellow)));
                renameItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90));
                renameItem.setTitle(getString(R.string.rename_txt));
                renameItem.setTitleSize(18);
                renameItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(renameItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90));
                deleteItem.setTitle(getString(R.string.delete_txt));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        // Limits which way a row can be swiped to open its menu.
        swipeListView.setSwipeDirection(1);

        adapter = new CurtainAdapter(this, DeviceListUtils.sortDevices(MyApplication.instance.curtainDevices));
        swipeListView.setAdapter(adapter);

        //重命名对话框
        renameDialog = DialogUtils.createEditNameDialog(this,
                getString(R.string.rename_txt), getString(R.string.hint_input_device_name));
        renameDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) renameDialog.findViewById(R.id.dialog_edit_name_edit);
                String name = editText.getText().toString();
                // The limit counts encoded bytes, not characters: in UTF-8, five three-byte
                // characters make 15 bytes and pass, while six make 18 and are rejected.
                if (name.getBytes().length > 15) {
                    editText.requestFocus();
                    editText.setError(getApplication().getString(R.string.hint_less_word));
                    return;
                }
                if (!CalvitoUtils.isSafeName(name)) {
                    editText.requestFocus();
                    editText.setError(getApplication().getString(R.string.hint_rename_error));
                    return;
                }
                if (selectedDevice != null) {
                    // The name keeps the curtain type digit that CurtainActivity reads ("0" when
                    // there is none), so "1Hall" renamed to "Porch" becomes "1Porch".
                    selectedDevice.setName((selectedDevice.getName().matches("\\d.+") ? selectedDevice.getName().substring(0, 1) : "0") + name);
                    LanCommandSender.getInstance().sendNameCommand(selectedDevice);
                    editText.setText("");
                }
                renameDialog.dismiss();
            }
        });


        //设置滑动的监听事件
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The device is taken from the current adapter, so a rebuild after message 117
                // still matches the row that was swiped.
                selectedDevice = adapter.getDevice(position);
                switch (index) {
                    // Index 0 is the first item added by the menu creator above, which is rename.
                    case 0:
                        renameDialog.show();
                        break;
                    case 1:
                        LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                        break;
                }
                // Returning false lets the swipe menu close after the item is handled.
                return false;
            }
        });


        loadingDialog = DialogUtils.createAddCurtainDialog(this);
        // Any dismissal, including the back key, sends the off command to the current gateway,
        // which balances the on command sent when the dialog opens.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //取消
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });

        addCurtainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                LanCommandSender.getInstance().sendOnCommand(MyApplication.instance.currentGateway);
            }
        });


        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_app_curtain);
        // 数据刷新监听
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //检查列表是否可以下拉，且手指已下滑足够距离
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, swipeListView, header) && canRefresh;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                LanCommandSender.getInstance().queryGateway();
                // The refresh indicator is closed after a fixed 1.5 seconds, whether or not the
                // gateway has replied.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onDeviceMessage(Object object, int type) {
        switch (type) {
            // Builds a new adapter from a sorted copy instead of notifying the old one, so any
            // change to the shared curtain list, including its order, is shown.
            case 117:
                adapter = new CurtainAdapter(CurtainListActivity.this,
                        DeviceListUtils.sortDevices(MyApplication.instance.curtainDevices));
                swipeListView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are measured against the screen, so the drag distance is not
                // affected by which child view receives the event.
                touchStartY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on every move, so dragging back up clears the flag; for example, down
                // at 300 and move to 520 gives 220 > 200, which is true.
                canRefresh = ev.getRawY() - touchStartY > 200;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Removing the observer is also done in onDestroy. java.util.Observable ignores removal of
        // an observer that is not registered, so calling it twice does no harm.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_curtain_list);
        initViews();
        // Registers only after initViews, because update may call finish, and the adapter and
        // dialogs must already exist.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Guards against a click on a position beyond the adapter's data, such as a header or
        // footer row.
        if (adapter != null && position < adapter.getCount()) {
            DeviceInfo info = adapter.getDevice(position);
            Intent intent = new Intent(this, CurtainActivity.class);
            intent.putExtra("CurtainInfo", info);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on each return to this screen, so changes made on the control screen,
        // like a rename or state change, are shown.
        onDeviceMessage(null, 117);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventRecord arguments with the gateway-disconnect key are acted on, and every other
        // notification is ignored.
        if (arg instanceof EventRecord) {//设备断网了
            if (((EventRecord) arg).key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                this.finish();
            }
        }
    }
}
