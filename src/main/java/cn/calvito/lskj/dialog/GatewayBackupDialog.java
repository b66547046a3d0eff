/*
 * Lists the saved device-name backups and lets the user back up the current gateway's names or
 * restore names from a saved backup. The list is a JSON array kept in server key-value storage
 * under one fixed key, and each backup's names sit under a separate key made of a prefix plus the
 * gateway id, as one string of mac#name entries joined by '|'. Backing up is enabled only when
 * this dialog's gateway is the app's current gateway. Restoring fetches a backup's names, matches
 * them against the devices BackUpHelper returns, and renames the matches on a worker thread that
 * reports progress to the main-thread handler through shared counters.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.lskj.utils.BackUpHelper;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;
import cn.calvito.lskj.base.GatewayInfoBackUpRespon;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanofen.net.ApiClient;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.DeviceCommandUtil;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GatewayBackupDialog extends Dialog {
    /**
     * Created per restore by startRestore; the handler updates it only while it and
     * loadingHintText are set.
     */
    Dialog loadingDialog;
    TextView loadingHintText;
    /**
     * Shown by backupDevices; dismissProgress closes it if it is showing.
     */
    private MaterialDialog progressDialog;
    /**
     * Storage key holding the JSON list of backup entries.
     */
    private final String backupKey = "GatewayInfoBackup";
    /**
     * Prefixed to a gateway id to form the key of that gateway's saved names.
     */
    private final String devicesNamePrefix = "DevicesName:";
    final Activity activity;
    final GatewayInfo gatewayInfo;
    /**
     * The adapter is given this list; deleteBackup edits it and saves it back as JSON.
     */
    ArrayList<GatewayInfoBackUpBean> backupBeans = new ArrayList<>();
    /**
     * Restore progress: the worker thread increments these and the handler reads them to update
     * the hint and, once finishedCount reaches totalCount, to toast the success and fail totals.
     */
    int totalCount = 0;
    int finishedCount = 0;
    int successCount = 0;
    int failCount = 0;
    private View contentView;
    private ListView backupListView;
    private GatewayBackupAdapter adapter;
    private Button actionButton;
    private ProgressBar progressBar;
    private TextView hintText;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only kind, sent once per device processed by startRestore.
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null && loadingHintText != null) {
                        loadingHintText.setText(String.format(activity.getString(R.string.app_re_backuping), finishedCount, totalCount));
                        // E.g. with 3 devices the hint reads 1 of 3, then 2 of 3, and the third
                        // message closes the loading dialog and toasts the counts.
                        if (finishedCount >= totalCount) {
                            loadingDialog.dismiss();

                            ToastUtil.showText(String.format(activity.getString(R.string.app_backup_result), successCount, failCount));
                        }
                        break;
                    } else {
                        return;
                    }
            }
        }
    };


    public GatewayBackupDialog(Activity activity, GatewayInfo gatewayInfo) {
        super(activity, R.style.BaseCustomDialog);
        this.activity = activity;
        this.gatewayInfo = gatewayInfo;
        initViews();
    }

    private void initViews() {
        contentView = View.inflate(getContext(), R.layout.dialog_gateway_backup, null);
        setContentView(contentView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int w = (int) (DensityUtil.getScreenWidth(getContext()) * 7f / 8);
        attributes.width = w;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(attributes);

        backupListView = (ListView) contentView.findViewById(R.id.lv_gateway_backup);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_gateway_backup);
        hintText = (TextView) findViewById(R.id.tv_gateway_backup_hint);
        actionButton = (Button) contentView.findViewById(R.id.btn_gateway_backup);
        // Starts fetching the backup list as soon as the views exist.
        refreshBackupList();
        // Backup is offered only when this dialog's gateway matches the app's current gateway by
        // id; otherwise the button is greyed and its click does nothing.
        if (SdkApplication.getInstance().currentGateway != null && SdkApplication.getInstance().currentGateway.getId().equals(gatewayInfo.getId())) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backupDevices();
                }
            });
        } else {
            actionButton.setBackgroundResource(R.drawable.base_shape_grey_bg);
            actionButton.setTextColor(getContext().getResources().getColor(R.color.txt999));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    // 启动备份
    void backupDevices() {
        // The spinner is closed by dismissProgress, e.g. right below when there is nothing worth
        // saving.
        progressDialog = new MaterialDialog.Builder(activity).content(R.string.app_backuping)
                .progress(true, 0).show();

        // 3. 搜集设备
        ArrayList<DeviceInfo> deviceInfos = collectDevices();
        // 4. 备份dids
        StringBuffer buffer = new StringBuffer();
        for (DeviceInfo device : deviceInfos) {
            // 4.1. 若这个设备名已经被改过了
            if (!device.getName().equals("?")) {
                // Entry form is mac#name|, e.g. a device AA named Lamp adds "AA#Lamp|".
                buffer.append(device.getMac()).append("#").append(device.getName()).append("|");
            }
            // 4.2. B2 类型设备，逐路备份名字
            if (device.getType().equals("B2")) {

                HashMap<Integer, String> nameMap = DeviceCommandUtil.getDeviceNameMap(device);
                // Channels 0 to 3 become entries keyed mac@0i, e.g. channel 2 named Fan on AA adds
                // "AA@02#Fan|".
                for (int i = 0; i < 4; i++) {
                    String name = nameMap.get(i);
                    if (name != null && !TextUtils.isEmpty(name)) {
                        buffer.append(device.getMac()).append("@0")
                                .append(i).append("#").append(name).append("|");
                    }
                }
            }
        }
        // Drops the trailing '|', e.g. "AA#Lamp|" becomes "AA#Lamp"; for an empty buffer the index
        // is -1 and nothing is removed.
        int index = buffer.lastIndexOf("|");
        String nameArrays;
        if (index > 0) {
            nameArrays = buffer.deleteCharAt(index).toString();
        } else {
            nameArrays = buffer.toString();
        }
        Logger2.error("[BackUpDialog]备份3：" + nameArrays);
        // No renamed device and no channel name means nothing to save, so the spinner closes and
        // an error toast is shown.
        if (nameArrays.equals("")) {
            dismissProgress();
            ToastUtil.showText(activity.getString(R.string.app_backup_error_2));
            return;
        }

        // The key is devicesNamePrefix plus the gateway id, the same form deleteBackup and
        // removeRemoteBackup build from a backup's id.
        // The server answers with a response object: BackupSaveCallback reads it, adds this gateway
        // to the saved backup list and refreshes the list.
        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), devicesNamePrefix + gatewayInfo.getId(), nameArrays, 2, new BackupSaveCallback(this));
    }

    /**
     * Clears the backup's names by saving an empty value under its key, removes the bean from the
     * local list, saves the remaining list as JSON and reloads the list. Both server writes ignore
     * their results, and the local removal and reload go ahead regardless.
     */
    void deleteBackup(final GatewayInfoBackUpBean backUp) {
        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), devicesNamePrefix + backUp.getId(), "", 2, new JsonCallback<String>() {
            @Override
            public void onError(AppException e) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });

        // Removes the same bean instance the adapter bound from this list.
        backupBeans.remove(backUp);
        Gson gson = new Gson();
        String data = gson.toJson(backupBeans);
        Logger2.error("[BackUpDialog]deleteBackUp1：" + data);
        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), backupKey, data, 2, new JsonCallback<String>() {
            @Override
            public void onError(AppException e) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
        // Re-fetches the list from the server rather than showing the local copy.
        refreshBackupList();
    }

    /**
     * Fetches the names saved under this backup's id and restores those whose key matches a loaded
     * device's mac, or a loaded B2 switch's mac plus a channel suffix.
     */
    void removeRemoteBackup(GatewayInfoBackUpBean backUp) {
        final String id = backUp.getId();
        // 1. 查询远端备份的设备名
        ApiClient.getKvStorage(SdkApplication.getInstance().getToken(), devicesNamePrefix + id, 2, new StringCallback() {
            @Override
            public void onError(AppException e) {
                dismissProgress();
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                // 2. 获取对应的名字 (the stored value inside the server's response object)
                result = new Gson().fromJson(result, GatewayInfoBackUpRespon.class).getResult().getValue();
                HashMap<String, String> info = new HashMap<>();
                // The empty value deleteBackup stores splits into one empty piece that is dropped,
                // so a deleted backup ends at the not-found toast.
                if (result != null) {
                    String[] arrays = result.trim().split("\\|");
                    for (String str : arrays) {
                        String[] did_name_array = str.split("#");// did#name
                        // Pieces without exactly one '#' are dropped, e.g. "AA#La#mp"; a repeated
                        // key keeps its last value.
                        if (did_name_array.length == 2) {
                            info.put(did_name_array[0], did_name_array[1].trim());
                        }
                    }
                }
                // Neither not-found path opens the loading dialog; only startRestore creates it.
                if (info.isEmpty()) {
                    // 未匹配到合适的
                    ToastUtil.showText(activity.getString(R.string.app_backup_not_found));
                    return;
                }
                // 3. 收集设备并进行比较
                ArrayList<DeviceInfo> needRestoreDevices = new ArrayList<>();
                for (DeviceInfo device : collectDevices()) {
                    // A key equal to the mac matches a device, and a "mac@0i" channel entry also
                    // matches the B2 switch with that mac.
                    boolean channelFound = false;
                    // E.g. a B2 switch AA with only "AA@01" in the map is still selected.
                    for (int i = 0; device.getType().equals("B2") && i < 4; i++) {
                        channelFound |= info.containsKey(device.getMac() + "@0" + i);
                    }
                    if (info.containsKey(device.getMac()) || channelFound) {
                        needRestoreDevices.add(device);
                    }
                }
                if (needRestoreDevices.isEmpty()) {
                    ToastUtil.showText(activity.getString(R.string.app_backup_not_found));
                    return;
                }
                startRestore(needRestoreDevices, info);
            }
        });
    }

    /**
     * Resets the counters, shows a non-cancellable loading dialog, then renames devices on a
     * background thread, posting message 0 to the handler after each device so the hint advances
     * and the dialog closes at the end.
     */
    void startRestore(final ArrayList<DeviceInfo> gatewayNeedRestoreDevices, final HashMap<String, String> info) {
        finishedCount = 0;
        // totalCount is at least 1 here because removeRemoteBackup returns before calling this on
        // an empty list.
        totalCount = gatewayNeedRestoreDevices.size();
        successCount = 0;
        failCount = 0;
        loadingDialog = DialogUtils.createLoadingDialog(getContext(), String.format(activity.getString(R.string.app_re_backuping)
                , finishedCount, gatewayNeedRestoreDevices.size()));
        loadingHintText = (TextView) loadingDialog.findViewById(R.id.dialog_loading_hint_txt);
        // Not cancellable, so it closes only when the handler sees finishedCount reach totalCount.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // The loop runs off the main thread, so UI changes go only through handler messages.
        new Thread() {
            @Override
            public void run() {
                for (DeviceInfo deviceInfo : gatewayNeedRestoreDevices) {
                    // A B2 switch matched by its channel entries alone keeps its own name.
                    String name = info.containsKey(deviceInfo.getMac()) ? info.get(deviceInfo.getMac()) : deviceInfo.getName();
                    // Channel names go back under the device key plus the channel index, where the
                    // switch screens read them.
                    boolean channelRenamed = false;
                    for (int i = 0; deviceInfo.getType().equals("B2") && i < 4; i++) {
                        String channelName = info.get(deviceInfo.getMac() + "@0" + i);
                        // A channel name is written only when it differs from the value stored
                        // under the device key plus index, e.g. key K and channel 1 use "K1".
                        if (channelName != null && !channelName.equals(PrefsUtil.getInstance().getString(DeviceListUtils.getDeviceKey(deviceInfo) + i))) {
                            PrefsUtil.getInstance().putValue(DeviceListUtils.getDeviceKey(deviceInfo) + i, (Object) channelName);
                            channelRenamed = true;
                        }
                    }
                    // Parsed backup values are never null, so this happens only when the mac has
                    // no entry and the device's own name is null; it counts as a failure.
                    if (name == null) {
                        ++failCount;
                        ++finishedCount;
                        handler.sendEmptyMessage(0);
                        continue;
                    }
                    String lowName = deviceInfo.getName();
                    // A device that already has the backed-up name counts as finished, and as a
                    // success only when one of its channel names was restored.
                    if (name.equals(lowName)) {
                        if (channelRenamed) {
                            ++successCount;
                        }
                        ++finishedCount;
                        handler.sendEmptyMessage(0);
                        continue;
                    }

                    // Every device reaching here counts as a success, whatever sendNameCommand
                    // does.
                    deviceInfo.setName(name);
                    LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                    Logger2.error("[BackUp]修改设备名:" + name + "|设备:" + deviceInfo);
                    ++successCount;
                    ++finishedCount;
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Does nothing when no spinner was created or it is already closed.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 搜集所有设备
    ArrayList<DeviceInfo> collectDevices() {
        return BackUpHelper.getAllDevices();
    }

    void refreshBackupList() {
        // QueryBackupCallback reads the stored list out of the server's response object.
        ApiClient.getKvStorage(SdkApplication.getInstance().getToken(), backupKey, 2, new QueryBackupCallback(this));
    }

    /**
     * Shows the list and hides the spinner and hint; the adapter is made once and later given the
     * current backupBeans.
     */
    void showList() {
        progressBar.setVisibility(View.GONE);
        backupListView.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new GatewayBackupAdapter(this, getContext(), backupBeans);
            backupListView.setAdapter(adapter);
        } else {
            adapter.setItems(backupBeans);
        }
    }

    /**
     * Hides the spinner and the list in favour of the hint text.
     */
    void showEmptyHint() {
        progressBar.setVisibility(View.GONE);
        backupListView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Closes the backup spinner and clears queued progress messages before the dialog goes.
        dismissProgress();
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
