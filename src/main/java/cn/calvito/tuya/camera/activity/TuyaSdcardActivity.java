/*
 * Shows and changes a camera's SD card settings through device data points (dps). Values are read
 * from the SDK's cached device bean: status 110, capacity 109, recording on/off 150 and recording
 * mode 151. Changes are sent with publishDps. onCreate first fills the views from the cache and
 * then sets up the listeners. Mode buttons change the view only after a successful write, while
 * the recording switch changes it at once and undoes the layout change on error. Formatting
 * publishes dp 111, then startFormat polls dp 117 until it reads 100, and onDestroy drops any
 * polls still pending.
 */
package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;

public class TuyaSdcardActivity extends AppCompatActivity {
    private TextView statusText;
    private TextView totalSizeText;
    private TextView usedSizeText;
    private TextView freeSizeText;
    private CheckBox recordCheckBox;
    private View modeOneView;
    private View modeTwoView;
    /**
     * Taken from the "device_id" extra. The same id gives both the device handle used for writes
     * and the cached bean read by every refresh method.
     */
    String deviceId;
    ITuyaDevice device;
    /**
     * Set by startFormat and kept so that onDestroy can remove its pending delayed polls.
     */
    private Handler formatHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySdcard);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceId = getIntent().getStringExtra("device_id");
        device = TuyaHomeSdk.newDeviceInstance(deviceId);

        statusText = findViewById(ViewIds.statusText);
        totalSizeText = findViewById(ViewIds.totalSizeText);
        usedSizeText = findViewById(ViewIds.usedSizeText);
        freeSizeText = findViewById(ViewIds.freeSizeText);
        recordCheckBox = findViewById(ViewIds.recordCheckBox);
        modeOneView = findViewById(ViewIds.eventRecordSelected);
        modeTwoView = findViewById(ViewIds.continuousRecordSelected);
        // This must run after the findViewById calls above, because it writes into those text
        // fields.
        refreshStorageInfo();

        DeviceBean deviceBean =
                TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        // The cast and the if's unboxing need dp 150 to be a non-null Boolean; a missing value
        // throws NullPointerException.
        Boolean isRecord = (Boolean) deviceBean.dps.get("150");
        if (isRecord) {
            recordCheckBox.setChecked(true);
            findViewById(ViewIds.recordModeLayout).setVisibility(View.VISIBLE);
            // toString before parsing accepts dp 151 whether it is cached as a number or as a
            // string, e.g. "2" becomes 2 and shows the continuous marker.
            updateRecordMode(Integer.valueOf(deviceBean.dps.get("151").toString()));
        } else {
            recordCheckBox.setChecked(false);
            findViewById(ViewIds.recordModeLayout).setVisibility(View.GONE);
        }

        findViewById(ViewIds.eventRecordButton).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        // The mode is sent as the string "1". Only onSuccess moves the marker; on
                        // error the view stays unchanged and the error is only logged.
                        map.put("151", "1");
                        String dpsJson = JSONObject.toJSONString(map);
                        device.publishDps(dpsJson, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("事件录像" + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("事件录像 ok");
                                updateRecordMode(1);
                            }
                        });
                    }
                });
        findViewById(ViewIds.continuousRecordButton).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("151", "2");
                        String dpsJson = JSONObject.toJSONString(map);
                        device.publishDps(dpsJson, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("连续录像" + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("连续录像 ok");
                                updateRecordMode(2);
                            }
                        });
                    }
                });
        // isChecked is captured by the callback below, so the error branch knows which way the
        // switch was turned.
        recordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("150", isChecked);
                String dpsJson = JSONObject.toJSONString(map);
                device.publishDps(dpsJson, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {

                        Logger2.error("sd卡录像" + error);
                        // On error the mode layout goes back to its state before the toggle: shown
                        // again and refilled from the cache if recording was being turned off,
                        // hidden if it was being turned on. The checkbox itself stays as the user
                        // left it.
                        if (!isChecked) {
                            findViewById(ViewIds.recordModeLayout).setVisibility(View.VISIBLE);
                            refreshRecordMode();
                        } else {
                            findViewById(ViewIds.recordModeLayout).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("sd卡录像 ok");
                    }
                });
                // The layout changes right away, before the device answers; the error callback
                // above is what undoes it.
                if (isChecked) {
                    findViewById(ViewIds.recordModeLayout).setVisibility(View.VISIBLE);
                    // The mode comes from the cached dp 151, which still holds whatever value the
                    // cache had before recording was switched on.
                    refreshRecordMode();
                } else {
                    findViewById(ViewIds.recordModeLayout).setVisibility(View.GONE);
                }
            }
        });
        findViewById(ViewIds.formatButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TuyaSdcardActivity.this);
                        builder.setTitle("提示")
                                .setMessage("格式化存储卡？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HashMap<String, Object> map = new HashMap<>();
                                // Data point "111" set to true starts a format; progress is
                                // watched only after the device accepts the command. The cached
                                // progress is set to 0 first, so a 100 left by an earlier format
                                // is not read as this one done.
                                map.put("111", true);
                                TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId).dps.put("117", 0);
                                String dpsJson = JSONObject.toJSONString(map);
                                device.publishDps(dpsJson, new IResultCallback() {
                                    @Override
                                    public void onError(String code, String error) {
                                        ToastUtil.showCenteredToast("操作失败：" + error);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Polling starts only once the device accepts the command;
                                        // on error a toast is shown and no progress dialog opens.
                                        startFormat();
                                    }
                                });

                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
    }


    // Shows a progress dialog and polls the format progress (dp "117") every 3 seconds until it reaches 100
    final void startFormat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("正在格式化...");
        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog; the poll loop dismisses it when progress
        // reaches 100.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Each message rereads dp 117 from the cached bean, so the shown percentage moves only as
        // the SDK updates that cache.
        formatHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
                // The cached value must be an Integer, because casting Object to int unboxes
                // through Integer.
                int persent = (int) deviceBean.dps.get("117");
                Logger2.error("格式进度 = " + persent);
                dialog.setMessage("正在格式化..." + persent + "%");
                // Only an exact 100 ends the loop. For example, 99 schedules another poll 3000 ms
                // later, while 100 dismisses the dialog, shows a toast and rereads the capacity.
                if (persent == 100) {
                    dialog.dismiss();
                    ToastUtil.showCenteredToast("格式化成功");
                    refreshStorageInfo();
                } else {
                    sendEmptyMessageDelayed(0, 3000);
                }
            }
        };
        // The first poll runs without delay; later ones are spaced by the delay above.
        formatHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (formatHandler != null) {
            // A null token removes every pending poll, so none runs against the dialog or views
            // after the activity is destroyed.
            formatHandler.removeCallbacksAndMessages(null);
            formatHandler = null;
        }
    }

    /**
     * Maps status codes 1 to 5 from dp 110 to labels; any other value leaves the previous text
     * unchanged.
     */
    private void updateStatus(int status) {
        if (status == 1) {
            statusText.setText("正常");
        } else if (status == 2) {
            statusText.setText("异常");
        } else if (status == 3) {
            statusText.setText("空间不足");
        } else if (status == 4) {
            statusText.setText("正在格式化");
        } else if (status == 5) {
            statusText.setText("无SD卡");
        }
    }

    final void refreshStorageInfo() {
        DeviceBean deviceBean =
                TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        // dp 110 goes through toString and then parsing, so either a numeric or a string value
        // works.
        updateStatus(Integer.valueOf(deviceBean.dps.get("110").toString()));

        String capacity = (String) deviceBean.dps.get("109");
        // The pipe is escaped because split takes a regex. dp 109 must hold at least three parts,
        // total|used|free, or the indexing below throws.
        String[] split = capacity.split("\\|");
        float total = Float.valueOf(split[0]);
        float useed = Float.valueOf(split[1]);
        float free = Float.valueOf(split[2]);

        // Each value is divided by 1024 twice. For example, total 2097152 gives 2.00.
        float totalMb = total / 1024 / 1024;
        float usedMb = useed / 1024 / 1024;
        float freeMb = free / 1024 / 1024;
        //  大于0，小于1GB  小于1的显示MB
        if (totalMb > 0 && totalMb < 1) {
            totalMb = total / 1024;
            usedMb = useed / 1024;
            freeMb = free / 1024;
        }
        totalSizeText.setText(String.format("%.2f", totalMb) + "GB");
        usedSizeText.setText(String.format("%.2f", usedMb) + "GB");
        freeSizeText.setText(String.format("%.2f", freeMb) + "GB");
    }

    /**
     * Mode 1 shows only the event-recording marker and mode 2 only the continuous one; any other
     * value leaves both markers as they were.
     */
    final void updateRecordMode(int mode) {
        switch (mode) {
            case 1:
                modeOneView.setVisibility(View.VISIBLE);
                modeTwoView.setVisibility(View.GONE);
                break;
            case 2:
                modeOneView.setVisibility(View.GONE);
                modeTwoView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Rereads dp 151 from the cached device bean and applies it through updateRecordMode.
     */
    final void refreshRecordMode() {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        updateRecordMode(Integer.valueOf(deviceBean.dps.get("151").toString()));
    }
}
