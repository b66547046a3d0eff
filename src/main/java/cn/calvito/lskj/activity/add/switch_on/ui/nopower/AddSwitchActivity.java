/*
 * Waits for a switch to be found through the current gateway and forwards it to the setup screen
 * that matches its code. onCreate sends the gateway an on command and registers for app events.
 * Between onResume and onStop, deviceListener receives LAN device updates. An update of type 14
 * carries a DeviceInfo whose switch code picks the next screen, and then this screen closes. Each
 * exit goes through finish, which drops the event observer and sends the off command paired with
 * the on command sent at creation.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.nopower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.add.switch_on.keyutil.SwitchKeys;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class AddSwitchActivity extends AppCompatActivity implements View.OnClickListener, Observer {

    /**
     * The off command lives in finish so that the return button, the disconnect event and a
     * handled device all send it.
     */
    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        LanCommandSender.getInstance().sendOffCommand(SdkApplication.instance.currentGateway);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the removal for destruction that does not pass through finish.
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object o, int type) {
            // Only update type 14 is acted on; every other type passes through with no effect.
            if (type == 14) {
                DeviceInfo mDeviceInfo = (DeviceInfo) o;
                String code = mDeviceInfo.getSwitchDeviceInfo().getSwitchNum();
                // The code is read as hex and narrowed to a byte before masking. For example, "72"
                // gives 0x72 & 0x70 = 0x70 and opens the key editor, while "82" gives 0x82 & 0x70
                // = 0 and reaches the switch below. A code that is not hex throws
                // NumberFormatException here.
                if ((0x70 & Integer.valueOf(code, 16).byteValue()) != 0) {
                    // codes with any of the bits 0x70 set are opened in the key editor
                    SwitchKeys.openEditor(mDeviceInfo, AddSwitchActivity.this);
                } else {
                    // Stays null for code 81, which only shows a toast, and for any unlisted code,
                    // so no screen starts in those cases.
                    Intent intent = null;
                    switch (code) {
                        case "01":
                            intent = new Intent(AddSwitchActivity.this, SwitchwOneTypeActivity.class);
                            intent.putExtra("deviceInfo", mDeviceInfo);
                            break;
                        case "02":
                            intent = new Intent(AddSwitchActivity.this, SwitchwTwoTypeActivity.class);
                            intent.putExtra("deviceInfo", mDeviceInfo);
                            break;
                        case "03":
                            intent = new Intent(AddSwitchActivity.this, SwitchwTwo_AC_TypeActivity.class);
                            intent.putExtra("deviceInfo", mDeviceInfo);
                            break;
                        case "81":
                            Toast.makeText(AddSwitchActivity.this, getString(R.string.hint_coming_soon), Toast.LENGTH_SHORT).show();
                            break;
                        case "82":
                            intent = new Intent(AddSwitchActivity.this, SwitchThreeTypeActivity.class);
                            intent.putExtra("deviceInfo", mDeviceInfo);
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                // Runs for every type-14 update, whether or not a screen was started, so one found
                // device ends this screen.
                finish();
            }
        }
    };

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);

        setContentView(R.layout.activity_add_switch);


        LanCommandSender.getInstance().sendOnCommand(SdkApplication.instance.currentGateway);

        findViewById(R.id.tv_return).setOnClickListener(this);
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        // Device updates are handled only in the span from onResume to onStop, where the listener
        // is removed.
        LanServiceManager.getInstance(this).addListener(deviceListener);
        super.onResume();
    }


    @Override
    protected void onStop() {
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        super.onStop();
    }


    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            if (((EventRecord) o).key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                this.finish();
            }
        }
    }
}
