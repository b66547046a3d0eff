/*
 * Shows one camera's settings screen. onCreate reads the "device_id" extra, gets a device handle
 * and the cached DeviceBean from TuyaHomeSdk, fills in the name and status, and wires each menu
 * row to a dialog or to a child activity that gets the same extra. Rename, signal and remove run
 * through asynchronous SDK callbacks that update views or finish the activity with result code 2.
 * updateStatusText reads two dps entries and runs both at creation and on every resume. deviceId
 * must be set before any handler or updateStatusText runs.
 */
package cn.calvito.tuya.camera.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.ColorRes2;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaCameraDetailedActivity extends Activity {
    /**
     * Handle for the device named by deviceId, used by the rename, Wi-Fi signal and remove
     * actions.
     */
    ITuyaDevice device;
    /**
     * Title view holding the shown name; the rename dialog prefills from it and the rename success
     * callback writes the new name back to it.
     */
    TextView nameView;
    private TextView statusView;
    /**
     * Id taken from the launching intent; every bean lookup and every child activity launch goes
     * through it.
     */
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCameraDetailed);
        // Read first because the device handle, the bean lookup and every later handler depend on
        // it.
        deviceId = getIntent().getStringExtra("device_id");
        device = TuyaHomeSdk.newDeviceInstance(deviceId);
        nameView = (TextView) findViewById(ViewIds.deviceNameText);
        statusView = (TextView) findViewById(ViewIds.statusText);
        // The bean comes from the SDK's local data cache; when none is found the screen cannot be
        // filled, so it shows a toast and finishes before any listener is set.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (deviceBean == null) {
            ToastUtil.showCenteredToast("设备异常");
            finish();
            return;
        }
        nameView.setText(deviceBean.name);
        // statusView must already be found above, since updateStatusText writes to it.
        updateStatusText();

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(ViewIds.renameItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TuyaCameraDetailedActivity.this);
                builder.setTitle("重命名");
                // The field is prefilled with the shown name and the cursor is placed at its end,
                // so a 6-character name gets selection 6.
                final EditText text = new EditText(getBaseContext());
                text.setText(nameView.getText());
                text.setTextColor(getResources().getColor(ColorRes2.colorBackground));
                // 25 dp of left padding and 8 dp of bottom padding, converted to pixels for the
                // screen density.
                text.setPadding(TuyaUtil.dip2px(getBaseContext(), 25), 0, 0, TuyaUtil.dip2px(getBaseContext(), 8));
                text.setSelection(nameView.getText().length());
                builder.setView(text);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Input is trimmed, so a name of only spaces counts as empty and is
                        // rejected with a toast before any SDK call.
                        final String name = text.getText().toString().trim();
                        if (name.length() == 0) {
                            ToastUtil.showCenteredToast("请输入名称");
                            return;
                        }
                        // The title changes only when the SDK reports success; on error the old
                        // name stays.
                        device.renameDevice(name, new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ToastUtil.showCenteredToast("操作失败");
                            }

                            @Override
                            public void onSuccess() {
                                nameView.setText(name);
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Devices received through sharing hide the share row, so only owned devices can open the
        // share list.
        if (deviceBean.isShare)
            findViewById(ViewIds.shareItem).setVisibility(View.GONE);
        findViewById(ViewIds.shareItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ShareListActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
            }
        });

        findViewById(ViewIds.deviceInfoItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TuyaCameraDetailedActivity.this);
                View view = View.inflate(getBaseContext(), LayoutIds.dialogDeviceInfo, null);
                // Two rows of the shared info layout are hidden for this camera.
                view.findViewById(ViewIds.infoExtraRow).setVisibility(android.view.View.GONE);
                view.findViewById(ViewIds.infoOptionalRow).setVisibility(android.view.View.GONE);
                final TextView nameView = (TextView) view.findViewById(ViewIds.infoNameText);
                final TextView devIdView = (TextView) view.findViewById(ViewIds.infoDeviceIdText);
                final TextView devIdView2 = (TextView) view.findViewById(ViewIds.infoSecondIdText);
                final TextView timeView = (TextView) view.findViewById(ViewIds.infoTimezoneText);
                final TextView signalView = (TextView) view.findViewById(ViewIds.infoSignalText);
                builder.setView(view);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                // The dialog is shown before its texts are filled; the captured views are updated
                // afterwards, and the signal text appears only once the asynchronous callback
                // fires.
                builder.show();
                // The bean is fetched again at click time instead of reusing the one from
                // onCreate.
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
                // The same id goes into two views, once via getDevId() and once via the devId
                // field; appending "" turns a null into the text "null".
                devIdView.setText(deviceBean.getDevId() + "");
                devIdView2.setText(deviceBean.devId + "");
                timeView.setText(deviceBean.getTimezoneId());
                device.requestWifiSignal(new WifiSignalListener() {
                    @Override
                    public void onSignalValueFind(String value) {
                        // The raw value gets a percent sign appended, so 72 is shown as 72%.
                        signalView.setText(value + "%");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                    }
                });
            }
        });
        findViewById(ViewIds.baseFunctionItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each child screen receives the same "device_id" extra and looks the device up
                // itself.
                Intent intent = new Intent(getBaseContext(), TuyaCameraBaseFunctionActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
            }
        });

        findViewById(ViewIds.alertItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), TuyaAlertActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
            }
        });
        findViewById(ViewIds.sdcardItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), TuyaSdcardActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
            }
        });
        findViewById(ViewIds.removeItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TuyaCameraDetailedActivity.this);
                builder.setTitle("移除");
                builder.setMessage("是否要移除此摄像头？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Re-read at confirm time so the choice between the two removal paths uses
                        // the current isShare flag.
                        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
                        if (deviceBean.isShare) {
                            // Shared devices are removed by dropping the received share, owned
                            // ones through device.removeDevice below. Either way result code 2 is
                            // set and the activity finishes only on success; a failure keeps the
                            // screen open with a toast.
                            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(deviceId, new IResultCallback() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    ToastUtil.showCenteredToast("移除失败");
                                }

                                @Override
                                public void onSuccess() {
                                    ToastUtil.showCenteredToast("移除成功");
                                    Intent intent = new Intent();
                                    setResult(2, intent);//移除
                                    finish();
                                }
                            });
                            // Keeps the owned-device removal from also running for a shared
                            // device.
                            return;
                        }
                        device.removeDevice(new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ToastUtil.showCenteredToast("移除失败");
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtil.showCenteredToast("移除成功");
                                Intent intent = new Intent();
                                setResult(2, intent);//移除
                                finish();
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Derives the status label from the cached bean's dps map: the off label when "134" is not
     * Boolean.TRUE, otherwise one of three levels picked by the "106" value.
     */
    private void updateStatusText() {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        // A missing "134" counts as off.
        boolean online = Boolean.TRUE.equals(deviceBean.dps.get("134"));
        if (online) {
            // The value is read through toString() and parsed, so it can arrive as a number or a
            // numeric string. A missing value, or one other than 0, 1 and 2, leaves the previous
            // label in place.
            Object quality = deviceBean.dps.get("106");
            // For example a stored 1 or "1" gives the text "1", parsed to 1, which picks the
            // second label; a null maps to -1, which matches no case.
            switch (quality == null ? -1 : Integer.valueOf(quality.toString())) {
                case 0:
                    statusView.setText("低");
                    break;
                case 1:
                    statusView.setText("中");
                    break;
                case 2:
                    statusView.setText("高");
                    break;
            }
        } else
            statusView.setText("关闭");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so any change to the cached dps since the last
        // update shows up in the label.
        updateStatusText();
    }
}
