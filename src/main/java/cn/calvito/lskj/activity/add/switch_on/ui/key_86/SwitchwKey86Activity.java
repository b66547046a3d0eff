/*
 * Edits which device or scene each key of a multi-key switch is bound to, and can rename the
 * switch. The device comes in as an Intent extra. Its control string's two-character prefix and
 * four-character key codes are kept in prefix and keys. A choice in DeviceSelectDialog replaces a
 * code and sets dirty, and the finish button sends prefix plus all codes as one raw command. While
 * dirty is set, finish asks for confirmation instead of closing. The activity observes
 * EventNotifier for a gateway disconnect.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.key_86;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.activity.add.switch_on.keyutil.SwitchKeys;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.dialog.RenameDialog;
import com.calvito.lskj_base.dialog.ResultCallback;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SwitchwKey86Activity extends BaseWatchActivity implements View.OnClickListener, Observer {
    TextView titleView;
    private ListView keyList;

    private RenameDialog renameDialog;

    DeviceInfo device;
    private String prefix;
    KeyAdapter adapter;
    /**
     * Set once a key binding has changed and has not been sent. Every path that should close
     * without a prompt clears it before calling finish.
     */
    boolean dirty;
    DeviceSelectDialog keyEditor;
    List<String> keys = new ArrayList<>();
    View finishButton;
    /**
     * The row tapped last; valueListener writes the chosen code at this index.
     */
    int selectedIndex;
    private TextView descriptionView;


    private AlertDialog exitDialog;

    /**
     * The low four bits of the prefix give the key count: prefix "13" is 0x13, and 0x13 & 0x0f = 3
     * keys. Counts above 7 give no keys. keys holds raw codes, while the adapter holds names built
     * from them.
     */
    private void loadDevice() {
        DeviceInfo info = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        this.device = info;
        prefix = device.getControlStr32().substring(0, 2);
        int num = Integer.valueOf(prefix, 16).intValue() & 0x0f;

        this.titleView.setText(CommandUtils.displayName(info));
        keys = SwitchKeys.getControlKeys(this.device, num);
        adapter = new KeyAdapter(getBaseContext());
        adapter.setKeys(keys);
        this.keyList.setAdapter(adapter);

    }

    private void bindViews() {
        findViewById(R.id.tv_return).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        keyList = (ListView) findViewById(R.id.lv_keys);
        finishButton = findViewById(R.id.ll_switch_edit_finish);
        finishButton.setOnClickListener(this);
    }

    /**
     * The dialog is built once and then reused. If it is already showing, the call returns, so
     * repeated finish calls while dirty don't stack dialogs. Cancel clears dirty so the next
     * finish really closes. OK takes the finish-button path, which sends the keys before closing.
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hint_title);
            builder.setMessage(R.string.hint_link_change_is_save);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dirty = false;
                    finish();
                }
            });
            builder.setPositiveButton(R.string.base_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SwitchwKey86Activity.this.onClick(finishButton);
                }
            });
            exitDialog = builder.create();
        } else if (exitDialog.isShowing()) {
            return;
        }
        exitDialog.show();
    }

    @Override
    public void onDeviceMessage(Object o, int cmd) {
        if (cmd == 1 || cmd == 896 || cmd == 117 || cmd == 200) {// refresh the open selection dialog
            if (keyEditor != null && keyEditor.dialog != null) {
                keyEditor.refreshList();
            }
        }
    }

    /**
     * The observer is removed only when the activity really closes; while dirty, the confirmation
     * dialog shows and the activity stays open.
     */
    @Override
    public void finish() {
        if (dirty) {
            showExitConfirm();
        } else {
            EventNotifier.getInstance().deleteObserver(this);
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_return:
                finish();
                break;
            // Joins prefix and codes in key order: prefix "13" with "0205", "0207" and "02FF"
            // gives "130205020702FF". dirty is cleared before finish so that no prompt appears.
            case R.id.ll_switch_edit_finish: {
                StringBuffer sb = new StringBuffer();
                sb.append(prefix);
                for(String key:keys){
                    sb.append(key);
                }
                LanCommandSender.getInstance().buildRawCommand(device, sb.toString());
                dirty = false;
                finish();
                break;
            }
            // Taps are ignored while a rename dialog is showing, so only one is open at a time.
            case R.id.tv_title:
                if (renameDialog != null && renameDialog.isShowing()) {
                    return;
                }
                renameDialog = new RenameDialog(this, CommandUtils.displayName(device), nameListener);
                renameDialog.show();
                break;
        }
    }

    /**
     * bindViews must run before loadDevice, which writes to titleView and keyList. A device whose
     * display name is "?" gets a rename dialog at once, starting from an empty name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_switchw_key_86_new);
        EventNotifier.getInstance().addObserver(this);
        bindViews();
        loadDevice();
        if ("?".equals(CommandUtils.displayName(device))) {
            renameDialog = new RenameDialog(this, "", nameListener);
            renameDialog.show();
        }
        keyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap creates a new DeviceSelectDialog, and onDeviceMessage refreshes
                // whichever one is current.
                selectedIndex = position;
                keyEditor = new DeviceSelectDialog(SwitchwKey86Activity.this, valueListener);
                keyEditor.show();
            }
        });
    }

    SelectListener valueListener = new SelectListener() {
        @Override
        public void onItemSelected(String id, String value) {
            // Picking the code that is already bound changes nothing and leaves dirty as it is.
            // Otherwise the code is replaced and all names are rebuilt.
            if(keys.get(selectedIndex) == null || !keys.get(selectedIndex).equals(id)){
                dirty = true;
                keys.set(selectedIndex, id);
                adapter.setKeys(keys);
            }
        }
    };


    private ResultCallback nameListener = new ResultCallback() {
        @Override
        public void onResult(String res) {
            // The new name shows in the title and is sent to the device at once, apart from the
            // key edits and the dirty flag.
            titleView.setText(res);
            device.setName("0" + res);
            LanCommandSender.getInstance().sendNameCommand(device);
        }
    };

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            EventRecord er = (EventRecord) o;
            // dirty is cleared first so the disconnect closes the screen without the save prompt;
            // unsent edits are dropped.
            if (er.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                dirty = false;
                finish();
            }
        }
    }
}
