/*
 * Lists the user's cloud backups of per-gateway device names, backs up the current gateway's
 * names, and restores or deletes a backup. Backups live in a key-value store reached through
 * ApiClient: the "GatewayInfoBackup" key holds a JSON list of GatewayInfoBackUpBean entries, and
 * each "DevicesName:<gatewayId>" key holds a pipe-separated string of name entries. queryBackups
 * loads that list into the shared backups field shown by the adapter, and startBackup and
 * deleteBackup write both keys. fetchDeviceNames reads one names key into a map for startRestore,
 * whose worker thread renames devices and reports to the dialog through the handler.
 */
package cn.calvito.lskj.activity.leftmenu.backup;

import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;
import cn.calvito.lskj.base.GatewayInfoBackUpRespon;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.Theme;
import com.deng.zndj.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.net.ApiClient;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.helper.DeviceCommandUtil;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class BackUpActivity extends BaseAppCompatActivity {
    private ListView listView;
    private BackUpAdapter adapter;
    private ProgressBar progressBar;
    private TextView hintText;
    private Button backupButton;
    private CheckBox autoBackupCheck;
    private MaterialDialog backupDialog;
    private CircleImageView bgImageView1;
    private CircleImageView bgImageView2;
    /**
     * Gateway captured in initView; startBackup uses its id and title for the names key and the
     * backup entry.
     */
    GatewayInfo currentGateway;
    Dialog loadingDialog;
    TextView loadingHintText;
    /**
     * Restore counters, reset by startRestore, written by its worker thread and read by the
     * handler when it formats the progress and summary texts.
     */
    int total = 0;
    int progress = 0;
    /**
     * Counts each top-level rename sent plus each B2 channel name stored, so one B2 device can add
     * up to five.
     */
    int successCount = 0;
    int skipCount = 0;
    /**
     * In-memory copy of the stored backup list; queryBackups replaces it, and startBackup and
     * deleteBackup edit it and then write the whole list back as JSON.
     */
    ArrayList<GatewayInfoBackUpBean> backups = new ArrayList<>();

    @Override
    public void finish() {
        // Stops the endless pulse animations started in initView.
        bgImageView1.clearAnimation();
        bgImageView2.clearAnimation();
        if(handler != null){
            // Drops progress and summary messages already queued, so a summary dialog is not built
            // for an activity that is finishing.
            handler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent after each device that was not skipped; message 2 is sent once
            // when the restore loop ends.
            switch (msg.what) {
                case 1:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // The loading text is only updated while the dialog is showing; progress
                        // is the loop index of the last device handled.
                        loadingHintText.setText(String.format(getString(R.string.app_re_backuping), progress, total));
                    }
                    break;
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        // Summary text has two lines: the number of names applied and the number
                        // of devices whose name already matched.
                        String mText = String.format(getString(R.string.app_re_backup_success_1), successCount) +
                                "\n" + String.format(getString(R.string.app_re_backup_success_2), skipCount);

                        new MaterialDialog.Builder(BackUpActivity.this)
                                .title(R.string.app_re_backup_success_txt)
                                .content(mText)
                                .positiveText(R.string.hint_upgrade_ok_skip_ok)
                                .show();
                    }

                    break;
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_backup;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.app_left_backup));
        bgImageView1 = mRootView.findViewById(R.id.civ_backup_bg_1);
        bgImageView2 = mRootView.findViewById(R.id.civ_backup_bg_2);
        listView = mRootView.findViewById(R.id.lv_gateway_backup);
        progressBar = mRootView.findViewById(R.id.pb_gateway_backup);
        hintText = findViewById(R.id.tv_gateway_backup_hint);
        backupButton = mRootView.findViewById(R.id.btn_gateway_backup);
        autoBackupCheck = findViewById(R.id.cb_auto_backup);

        //创建缩放动画
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Integer.MAX_VALUE);
        bgImageView1.startAnimation(animation);
        bgImageView2.startAnimation(animation);

        // Starts the async load of the backup list; the progress bar stays visible until
        // showBackupList or showEmptyHint hides it.
        queryBackups();

        currentGateway = SdkApplication.getInstance().currentGateway;
        if (currentGateway == null) {
            backupButton.setEnabled(false);
        } else {
            backupButton.setText(getString(R.string.app_backup_curren_gw) + " [" + currentGateway.getTitle() + "]");
        }
        // The field was just read from the same source, so this branch is taken only when no
        // gateway is selected; that button is greyed out and shows an error toast instead of
        // backing up.
        if (SdkApplication.getInstance().currentGateway == null || !SdkApplication.getInstance().currentGateway.getId().equals(currentGateway.getId())) {
            backupButton.setBackgroundResource(R.drawable.base_shape_grey_bg);
            backupButton.setTextColor(getResources().getColor(R.color.txt999));
            backupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showText(getString(R.string.app_backup_error_1));
                }
            });
        } else {
            backupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBackup();
                }
            });
        }

        // Only the auto-backup flag itself is stored here; this screen does not read it for any
        // other purpose.
        autoBackupCheck.setChecked(PrefsUtil.getInstance().getBoolean("BACKUP_AUTO_FLAG"));
        autoBackupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtil.getInstance().putValue("BACKUP_AUTO_FLAG", b);
            }
        });
    }

    /**
     * Builds the name string for all known devices, stores it under the gateway's names key, then
     * adds or updates this gateway's entry in the backup list and stores that list. The second
     * write starts only after the first succeeds, so the list never points at a names key that was
     * not written.
     */
    final void startBackup() {
        backupDialog = new MaterialDialog.Builder(this).theme(Theme.LIGHT).content(R.string.app_backuping).progress(true, 0).show();

        ArrayList<DeviceInfo> deviceInfos = getAllDevices();
        StringBuffer names = new StringBuffer();
        for (DeviceInfo info : deviceInfos) {
            // Devices named "?" are left out of the backup.
            if (!info.getName().equals("?")) {
                names.append(info.getMac()).append("#").append(info.getName()).append("|");
            }

            // B2 devices also back up up to four channel names, keyed as MAC plus "@0" plus the
            // channel index. Example: device M1 named Lamp gives "M1#Lamp|", and a B2 device M2
            // with channel 1 named Fan adds "M2@01#Fan|".
            if (info.getType().equals("B2")) {
                HashMap<Integer, String> channelNames = DeviceCommandUtil.getDeviceNameMap(info);
                for (int i = 0; i < 4; i++) {
                    String name = channelNames.get(i);
                    if (name != null && !TextUtils.isEmpty(name)) {
                        names.append(info.getMac()).append("@" + 0).append(i).append("#").append(name).append("|");
                    }
                }
            }
        }
        // Removes only the final separator, so the two entries above are stored as
        // "M1#Lamp|M2@01#Fan".
        int index = names.lastIndexOf("|");
        String deviceNames;
        if (index > 0) {
            names.deleteCharAt(index);
            deviceNames = names.toString();
        } else {
            deviceNames = names.toString();
        }

        Logger2.error("[BackUpDialog]备份3：" + deviceNames);
        // An empty string means no device had a usable name, so nothing is written and the
        // progress dialog is closed.
        if (deviceNames.equals("")) {
            ToastUtil.showText(getString(R.string.app_backup_error_2));
            dismissBackupDialog();
            return;
        }
        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "DevicesName:" + currentGateway.getId(), deviceNames, 2, new StringCallback() {
            @Override
            public void onError(AppException e) {
                ToastUtil.showText(getString(R.string.app_backup_error_txt) + e.getMessage());
                dismissBackupDialog();
            }

            @Override
            public void onSuccess(String result) {
                Logger2.error("[BackUpDialog]备份4：" + result);
                if (result.length() > 0) {
                    Gson gson = new Gson();
                    ResponseMessage responseMessage = gson.fromJson(result, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        GatewayInfoBackUpBean bean = new GatewayInfoBackUpBean();
                        bean.setId(currentGateway.getId());
                        bean.setName(currentGateway.getTitle());
                        bean.setTime(System.currentTimeMillis() + "");
                        // An existing entry is replaced rather than duplicated when indexOf finds
                        // an equal bean, which depends on GatewayInfoBackUpBean's equality; the
                        // new entry carries the current time in milliseconds as a string.
                        int index = backups.indexOf(bean);
                        if (index == -1) {
                            backups.add(bean);
                        } else {
                            backups.set(index, bean);
                        }
                        String beans = gson.toJson(backups);
                        Logger2.error("[BackUpDialog]备份5：" + beans);
                        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "GatewayInfoBackup", beans, 2, new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                ToastUtil.showText(getString(R.string.app_backup_error_txt) + e.getMessage());
                                dismissBackupDialog();
                            }

                            @Override
                            public void onSuccess(String result) {
                                Logger2.error("[BackUpDialog]备份6：" + result);
                                if (result.length() > 0) {
                                    Gson gson = new Gson();
                                    ResponseMessage responseMessage = gson.fromJson(result, ResponseMessage.class);
                                    if (responseMessage.isSuccess()) {
                                        ToastUtil.showToast(R.string.app_backup_success_txt);
                                        // Reloads the list from the server so the screen shows
                                        // what was actually stored.
                                        queryBackups();
                                    } else {
                                        ToastUtil.showText(getString(R.string.app_backup_error_txt) + responseMessage.getErrorMsg());
                                    }
                                    dismissBackupDialog();
                                }

                            }
                        });

                    } else {
                        ToastUtil.showText(getString(R.string.app_backup_error_txt) + responseMessage.getErrorMsg());
                        dismissBackupDialog();
                    }
                }
            }
        });
    }

    /**
     * Blanks the backup's names key without waiting for its result, then removes the entry from
     * the local list and stores the shortened list.
     */
    final void deleteBackup(GatewayInfoBackUpBean gatewayInfoBackUpBean) {
        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "DevicesName:" + gatewayInfoBackUpBean.getId(), "", 2, new StringCallback() {
            @Override
            public void onError(AppException e) {

            }

            @Override
            public void onSuccess(String result) {
                Logger2.error("[BackUpDialog]deleteBackUp 0：" + result);
            }
        });
        backups.remove(gatewayInfoBackUpBean);
        Gson gson = new Gson();
        final String beans = gson.toJson(backups);
        Logger2.error("[BackUpDialog]deleteBackUp1：" + beans);
        ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "GatewayInfoBackup", beans, 2, new StringCallback() {
            @Override
            public void onError(AppException e) {
                ToastUtil.showText(getString(R.string.app_backup_delete_error_txt) + e.getMessage());
                // The local list was already changed, so it is reloaded from the server to resync
                // it with what is stored.
                queryBackups();
            }

            @Override
            public void onSuccess(String result) {
                Logger2.error("[BackUpDialog]deleteBackUp 2：" + result);
                if (result.length() > 0) {
                    Gson gson = new Gson();
                    ResponseMessage responseMessage = gson.fromJson(result, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        ToastUtil.showToast(R.string.delete_succe);
                    } else {
                        ToastUtil.showText(getString(R.string.app_backup_delete_error_txt) + responseMessage.getErrorMsg());
                    }
                }
                // Reloads on every server reply, whether or not the delete was accepted.
                queryBackups();
            }
        });
    }

    /**
     * Loads a backup's names string and rebuilds the MAC-to-name map that startRestore expects;
     * nothing happens when the stored key is missing or the call fails.
     */
    final void fetchDeviceNames(GatewayInfoBackUpBean gatewayInfoBackUpBean) {
        final String gatewayId = gatewayInfoBackUpBean.getId();
        ApiClient.getKvStorage(SdkApplication.getInstance().getToken(), "DevicesName:" + gatewayId, 2, new StringCallback() {
            @Override
            public void onError(final AppException e) {
            }

            @Override
            public void onSuccess(String result) {
                if (result.length() > 0) {
                    Gson gson = new Gson();
                    GatewayInfoBackUpRespon gatewayInfoBackUpRespon = gson.fromJson(result, GatewayInfoBackUpRespon.class);
                    if (gatewayInfoBackUpRespon.isSuccess()) {
                        Logger2.error("[BackUpDialog] backupToCurrenGateway：" + gatewayInfoBackUpRespon.getResult());
                        if (gatewayInfoBackUpRespon.getResult().getKey() != null) {
                            String value = gatewayInfoBackUpRespon.getResult().getValue();
                            Logger2.error("[BackUpDialog] backupToCurrenGateway：" + value);
                            HashMap<String, String> nameHashMap = new HashMap<>();
                            // Splitting on "|" then "#" reverses the format built in startBackup.
                            // Entries that do not split into exactly two parts are dropped, so
                            // "M1#Lamp" maps M1 to Lamp, while a name that itself contains "#" is
                            // lost.
                            String[] keys = value.split("\\|");
                            for (String text : keys) {
                                String[] tmp = text.split("#");
                                if (tmp.length == 2) {
                                    nameHashMap.put(tmp[0], tmp[1]);
                                }
                            }
                            Logger2.error("[BackUpDialog] nameHashMap size：" + nameHashMap.size());
                            ArrayList<DeviceInfo> deviceInfos = getAllDevices();
                            startRestore(deviceInfos, nameHashMap);
                        }
                    }

                }
            }
        });
    }

    /**
     * Runs the rename loop on a new thread so the sleeps between commands do not block the UI; the
     * modal loading dialog cannot be cancelled while it runs. Total is every known device,
     * including those with no stored name.
     */
    final void startRestore(final ArrayList<DeviceInfo> deviceInfos, final HashMap<String, String> nameHashMap) {
        progress = 0;
        total = deviceInfos.size();
        successCount = 0;
        skipCount = 0;

        loadingDialog = DialogUtils.createLoadingDialog(BackUpActivity.this, String.format(getString(R.string.app_re_backuping), 0, deviceInfos.size()));
        loadingHintText = loadingDialog.findViewById(R.id.dialog_loading_hint_txt);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo gatewayDevice = deviceInfos.get(i);
                        progress = i;
                        // Top-level names are looked up by bare MAC; B2 channel names below use
                        // the same "@0" plus index suffix as the backup format.
                        String name = nameHashMap.get(gatewayDevice.getMac());
						
						/* B2子通道数据同步*/
                        if (gatewayDevice.getType().equals("B2")) {
                            for (int child = 0; child < 4; child++) {
                                String nameCild = gatewayDevice.getMac() + "@0" + child;
                                String nameChild = nameHashMap.get(nameCild);
                                Logger2.error("tongbu---" + nameCild + "===" + name);
                                if (nameChild != null && !TextUtils.isEmpty(nameChild)) {
                                    successCount++;
                                    // Channel names are saved only in local preferences under the
                                    // device key plus the channel index, not sent to the device.
                                    PrefsUtil.getInstance().putValue(DeviceListUtils.getDeviceKey(gatewayDevice) + child, (Object) nameChild);
                                }
                            }
                        }

                        // Devices with no stored name still count toward progress and send message
                        // 1, but are neither renamed nor counted as skipped.
                        if (name != null && !name.equals("")) {
                            // 名称未变化则跳过，不发送进度更新
                            if (name.equals(gatewayDevice.getName())) {
                                sleep(100);
                                skipCount++;
                                continue;
                            }
                            // The device object is renamed locally before the command is sent over
                            // the LAN; the pause afterwards spaces out consecutive commands.
                            gatewayDevice.setName(name);
                            LanCommandSender.getInstance().sendNameCommand(gatewayDevice);
                            successCount++;
                            sleep(200);
                        }
                        handler.sendEmptyMessage(1);
                    }
                    handler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    final void dismissBackupDialog() {
        if (backupDialog != null && backupDialog.isShowing()) {
            backupDialog.dismiss();
        }
    }

    /**
     * Combines every device category held by SdkApplication into one new list; backup and restore
     * both use this order.
     */
    final ArrayList<DeviceInfo> getAllDevices() {
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
        deviceInfos.addAll(SdkApplication.getInstance().switchDevices);
        deviceInfos.addAll(SdkApplication.getInstance().lampDevices);
        deviceInfos.addAll(SdkApplication.getInstance().panelDevices);
        deviceInfos.addAll(SdkApplication.getInstance().curtainDevices);
        deviceInfos.addAll(SdkApplication.getInstance().c2Devices);
        deviceInfos.addAll(SdkApplication.getInstance().b5Devices);
        deviceInfos.addAll(SdkApplication.getInstance().c1Devices);
        deviceInfos.addAll(SdkApplication.getInstance().sensorDevices);
        return deviceInfos;
    }

    /**
     * 查询备份列表
     */
    final void queryBackups() {
        ApiClient.getKvStorage(SdkApplication.getInstance().getToken(), "GatewayInfoBackup", 2, new StringCallback() {
            @Override
            public void onError(final AppException e) {
                ToastUtil.showText(getString(R.string.app_backup_get_error_txt) + e.getMessage());
                showEmptyHint();
            }

            @Override
            public void onSuccess(String result) {
                Logger2.error("[BackUpDialog]查询备份成功1：" + result);
                if (result.length() > 0) {
                    Gson gson = new Gson();
                    GatewayInfoBackUpRespon gatewayInfoBackUpRespon = gson.fromJson(result, GatewayInfoBackUpRespon.class);
                    if (gatewayInfoBackUpRespon.isSuccess()) {
                        Logger2.error("[BackUpDialog]查询备份成功2：" + gatewayInfoBackUpRespon.getResult());
                        if (gatewayInfoBackUpRespon.getResult().getKey() != null) {
                            String value = gatewayInfoBackUpRespon.getResult().getValue();
                            Logger2.error("[BackUpDialog]查询备份成功3：" + value);
                            Type listType = new TypeToken<ArrayList<GatewayInfoBackUpBean>>() {
                            }.getType();
                            // The list that is about to be replaced is cleared first, then
                            // replaced with the parsed list; a null parse result becomes an empty
                            // list.
                            if (backups != null && backups.size() > 0) {
                                backups.clear();
                            }
                            backups = gson.fromJson(value, listType);
                            if (backups == null) {
                                backups = new ArrayList<>();
                            }
                            // A non-empty list is shown; an empty list or a missing key falls
                            // through to the empty hint. An empty response body changes nothing on
                            // screen.
                            if (backups.size() != 0) {
                                showBackupList();
                                return;
                            }
                        }
                    } else {
                        ToastUtil.showText(getString(R.string.app_backup_get_error_txt) + gatewayInfoBackUpRespon.getErrorMsg());
                    }
                    showEmptyHint();
                }

            }
        });
    }

    /**
     * Creates the adapter on the first load and passes later lists through setItems, since
     * queryBackups assigns a new list object each time.
     */
    final void showBackupList() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new BackUpAdapter(BackUpActivity.this, BackUpActivity.this, backups);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(backups);
        }
    }

    final void showEmptyHint() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_safe_help) {
            // The help page address carries the country code as its language parameter and is
            // passed to HelpActivity under the "URL" extra.
            String url = "http://app.backup-docs.example/native/app/help/BackUpHelp.php?language=" + CalvitoUtils.getCountryCode();
            Logger2.error("url:" + url);
            Intent intent = new Intent(BackUpActivity.this, HelpActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
