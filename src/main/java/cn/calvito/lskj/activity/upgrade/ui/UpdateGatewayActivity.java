/*
 * Runs a gateway firmware upgrade screen: it reads the target gateway and mode from the launching
 * Intent, starts one upgrader, and reports the outcome through setResult and finish. In TCP mode
 * it hands the current SDK gateway to a GatewayUpgrader. Otherwise it sends the file named by
 * NEW_BIN directly, or, when NEW_BIN is empty, has an UpdateWorkerThread verify a bundled image
 * first. Upgraders and the worker report through updateHandler on the main thread, while an
 * UpdateCheckTask on a Timer polls for failures. The finished flag, written by the handler and the
 * check task, decides whether leaving needs confirmation and whether a completion message still
 * counts as success.
 */
package cn.calvito.lskj.activity.upgrade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.activity.upgrade.firmware.EncryptedFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.GatewayFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.LocalFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.UdpFileUploader;
import cn.calvito.lskj.activity.upgrade.firmware2.BinFileReader;
import com.quanofen.net.Md5Util;
import cn.calvito.lskj.activity.upgrade.firmware2.GatewayUpgradeManager;
import cn.calvito.lskj.activity.upgrade.gateway.GatewayUpgrader;
import cn.calvito.theme.view.LeProcessView;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.config.AppFlags;

import app.pinyin.PinyinCharMapper;

import java.net.DatagramSocket;
import java.util.Timer;

public class UpdateGatewayActivity extends Activity {
    /**
     * Closed and cleared only in the handler's success branch.
     */
    DatagramSocket socket;
    /**
     * Set by resolveUpgradeType: 2 for M11, 3 or 4 for M20. It stays 0 for other gateway types and
     * in TCP mode.
     */
    int upgradeType;
    /**
     * Third comma field of the "select" extra. verifyFirmware and shouldShowTip read the type
     * letter at index 0, the version at 2-5 and a second number at 6-8, and the gateway part from
     * index 12. Null in TCP mode.
     */
    String firmwareInfo;
    String gatewayIp;
    String gatewayId = "";
    /**
     * False until an outcome is known; while false, back and the return button ask for
     * confirmation.
     */
    boolean finished;
    /**
     * Each start path assigns at most one of these upgrader fields, and UpdateCheckTask and
     * onDestroy look at them in fixed else-if orders.
     */
    LocalFirmwareUpdater udpUpgrader;
    GatewayFirmwareUpdater aesUpgrader;
    EncryptedFirmwareUpdater aesM20Upgrader;
    UdpFileUploader m20Upgrader;
    GatewayUpgrader tcpUpgrader;
    private String selectInfo;
    private UpdateWorkerThread workerThread;
    private Timer timer;
    private UpdateCheckTask checkTask;
    private TextView returnButton;
    public TextView hintText;
    public LeProcessView processView;
    private String errorMessage;
    boolean aesEnabled;
    private boolean tcpMode;
    String newBin;
    /**
     * Created while the Activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread even though upgraders and the worker send from
     * background threads.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 5 carries a String that is either a finish text, a fail text or a progress
            // pair; the texts are matched by substring against localized resources.
            if (msg.what == 5) {
                String result = (String) msg.obj;
                if (result.contains(UpdateGatewayActivity.this
                        .getString(R.string.tcp_update_finish_txt))) {
                    Toast.makeText(UpdateGatewayActivity.this,
                            getString(R.string.gateway_update_success), Toast.LENGTH_LONG)
                            .show();
                    Intent retIntent = new Intent();
                    retIntent.putExtra("success", true);
                    retIntent.putExtra("tip", shouldShowTip());
                    retIntent.putExtra("gatewayId", gatewayId);
                    setResult(RESULT_OK, retIntent);
                } else if (result.contains(UpdateGatewayActivity.this
                        .getString(R.string.tcp_update_fail_txt))) {
                    Toast.makeText(UpdateGatewayActivity.this,
                            getString(R.string.gateway_update_failed), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // progress message: "sent,total"
                    String[] tmpTxts = result.split(",");
                    // For "512,2048" this gives 512*100/2048 = 25, shown as "25%"; multiplying
                    // first keeps integer division from truncating to 0.
                    int value = (Integer.parseInt(tmpTxts[0]) * 100 / Integer
                            .parseInt(tmpTxts[1]));
                    processView.setMessage(value + "%");
                    // Returning here skips finish(), so the screen stays open while progress
                    // arrives.
                    return;
                }
                // Both terminal texts set finished before the shared finish(); the fail text
                // leaves the result unset.
                finished = true;
            } else if (msg.what == 4) {
                // Code 4: the image failed verification, and errorMessage says why. The code 2
                // that always follows then changes nothing.
                Toast.makeText(UpdateGatewayActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                finished = true;
            } else if (!finished) {
                Toast.makeText(UpdateGatewayActivity.this,
                        getString(R.string.gateway_update_success), Toast.LENGTH_LONG)
                        .show();
                processView.stopLoading();
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                Intent retIntent = new Intent();
                retIntent.putExtra("success", true);
                retIntent.putExtra("tip", shouldShowTip());
                retIntent.putExtra("gatewayId", gatewayId);
                setResult(RESULT_OK, retIntent);
            }
            // Every non-progress message closes the activity.
            finish();
        }
    };

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onBackPressed() {
        if (finished) {
            super.onBackPressed();
            return;
        }
        showPopup(R.layout.pop_show_upgrade_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_updategw);
        // initViews must run before readIntent, because readIntent ends in startUpgradeProcess,
        // which writes to hintText and processView.
        initViews();
        readIntent();
    }

    private void resolveUpgradeType(String gwType) {
        switch (gwType) {
            case "M11":
                upgradeType = 2;
                break;
            case "M20":
                // An M20 whose firmware info contains "A" gets type 4, which the worker sends as
                // "B"; any other M20 gets type 3, sent as "A".
                upgradeType = firmwareInfo.contains("A") ? 4 : 3;
                break;
            default:
                break;
        }
    }

    private void initViews() {
        returnButton = (TextView) findViewById(R.id.tv_return);
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finished) {
                    finish();
                    return;
                }
                showPopup(R.layout.pop_show_upgrade_back);
            }
        });
        hintText = (TextView) findViewById(R.id.update_hint_txt);
        processView = (LeProcessView) findViewById(R.id.update_lepv);
        processView.setMessage("↑");
    }

    /**
     * Called by the worker for type 2. aesEnabled picks GatewayFirmwareUpdater, otherwise
     * LocalFirmwareUpdater, and the instance is kept in a field so UpdateCheckTask can watch it.
     */
    final void startUpgrade(int version) {
        if (aesEnabled) {
            aesUpgrader = new GatewayFirmwareUpdater(gatewayIp, gatewayId, version,
                    updateHandler, this);
            aesUpgrader.startUpgrade();
        } else {
            udpUpgrader = new LocalFirmwareUpdater(gatewayIp, gatewayId, version,
                    updateHandler, this);
            udpUpgrader.startUpgrade();
        }
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped before any upgrader is cancelled.
        if (timer != null) {
            if (checkTask != null) {
                checkTask.cancel();
                checkTask = null;
            }
            timer.cancel();
            timer = null;
        }
        // Only the first non-null of these three, in this order, is cancelled and cleared.
        if (m20Upgrader != null) {
            m20Upgrader.cancel();
            m20Upgrader = null;
        } else if (udpUpgrader != null) {
            udpUpgrader.cancel();
            udpUpgrader = null;
        } else if (aesM20Upgrader != null) {
            aesM20Upgrader.cancel();
            aesM20Upgrader = null;
        }
        if (tcpUpgrader != null) {
            tcpUpgrader.cancel();
        }
        workerThread = null;
        GatewayUpgradeManager.instance = null;
        super.onDestroy();
    }

    private void readIntent() {
        // In TCP mode the select and AES extras are not read, so gatewayIp, firmwareInfo and
        // upgradeType keep their defaults.
        tcpMode = getIntent().getBooleanExtra("isTCP", false);
        if (!tcpMode) {
            this.selectInfo = getIntent().getStringExtra("select");
            this.aesEnabled = getIntent().getBooleanExtra("AES", false);
            // select must hold at least three comma-separated fields (ip, id, firmware info), and
            // the firmware info must be at least 12 characters long, or the substring throws.
            String[] parts = this.selectInfo.split(",");
            this.gatewayIp = parts[0];
            this.gatewayId = parts[1];
            this.firmwareInfo = parts[2];
            this.resolveUpgradeType(firmwareInfo.substring(12));
        }
        this.newBin = getIntent().getStringExtra("NEW_BIN");
        startUpgradeProcess();
    }

    final boolean verifyFirmware(int code) {
        try {
            // layout: 32 bytes info header, 32 bytes checksum, then the firmware body
            byte[] data = BinFileReader.readBinFile(code, "");
            byte[] infoBytes = new byte[32];
            byte[] checksumBytes = new byte[32];
            // An image shorter than 64 bytes makes this size negative and throws, which the catch
            // turns into the generic error.
            byte[] firmware = new byte[data.length - 64];
            System.arraycopy(data, 0, infoBytes, 0, 32);
            System.arraycopy(data, 32, checksumBytes, 0, 32);
            System.arraycopy(data, 64, firmware, 0, data.length - 64);
            String infoText = new String(infoBytes);
            String checksum = new String(checksumBytes);
            // Whitespace around the id in the fixed 32-byte header is trimmed before it is
            // compared with the untrimmed gateway part of firmwareInfo.
            String idText = infoText.substring(12).trim();
            // The stored checksum text is compared with Md5Util.md5Bytes of the body as strings,
            // so both must use the same text form.
            String computedChecksum = Md5Util.md5Bytes(firmware);
            int versionNo = Integer.parseInt(infoText.substring(2, 5));
            String currentFw = firmwareInfo.substring(12);
            String currentType = firmwareInfo.substring(0, 1);
            // Subtracting 1 makes the later test versionNo - currentVer > 0 accept an equal
            // version. With 105 running, currentVer is 104, so an image of 105 passes and one of
            // 104 gets the too-old message.
            int currentVer = Integer.parseInt(firmwareInfo.substring(2, 5)) - 1;
            // Firmware type "i" skips the version test and needs only the id and checksum to
            // match.
            if (currentType.equals("i"))
                if (idText.equals(currentFw)
                        && checksum.equals(computedChecksum)) {
                    return true;
                } else {
                    errorMessage = getString(R.string.gateway_update_error);
                    return false;
                }
            else if (idText.equals(currentFw)
                    && checksum.equals(computedChecksum)
                    && ((versionNo - currentVer) > 0)) {
                return true;
            } else {
                // The too-old message is chosen whenever the version test fails, even if the id or
                // checksum also mismatched.
                errorMessage = ((versionNo - currentVer) <= 0) ? getString(R.string.gateway_update_error_too_old)
                        : getString(R.string.gateway_update_error);
                return false;
            }
        } catch (Exception ex) {
            errorMessage = getString(R.string.gateway_update_error);
            return false;
        }
    }

    private void startUpgradeProcess() {
        timer = new Timer();
        checkTask = new UpdateCheckTask(this);
        // First poll after 4 s, then every 3 s, in every mode.
        timer.schedule(checkTask, 4000L, 3000L);
        hintText.setText(R.string.gateway_updating);
        processView.startLoading();
        processView.setMessage("0%");
        if (tcpMode) {
            // With no connected SDK gateway the screen closes at once with a fixed message, which
            // is first passed through PinyinCharMapper.unmapString when AppFlags.enabled is set.
            if (SdkApplication.instance.currentGateway == null) {
                String message = "网关已断开连接，无法升级";
                if (AppFlags.enabled)
                    message = PinyinCharMapper.unmapString(message);
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            tcpUpgrader = new GatewayUpgrader(SdkApplication.instance.currentGateway,
                    updateHandler, true, newBin);
            tcpUpgrader.start();
            return;
        }
        // A non-empty NEW_BIN is sent directly without verifyFirmware; an empty one has the
        // bundled image verified on the worker thread first.
        if (newBin.length() > 0) {
            startUpgradeThread();
        } else {
            startWorker(upgradeType);
        }
    }

    final void showPopup(int layoutId) {
        final View contentBox = View.inflate(UpdateGatewayActivity.this, layoutId, null);
        // The dialog cannot be cancelled, so only its two buttons close it; the layout must
        // contain views with ids result and cancel.
        final Dialog configWindow = new AlertDialog.Builder(UpdateGatewayActivity.this).setView(contentBox).create();
        configWindow.setCanceledOnTouchOutside(false);
        configWindow.setCancelable(false);
        configWindow.show();
        TextView confirmButton = (TextView) contentBox.findViewById(R.id.result);
        TextView cancelButton = (TextView) contentBox.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configWindow.dismiss();
                // Confirm closes the whole screen, so for the fail popup from UpdateCheckTask this
                // is how the screen ends.
                UpdateGatewayActivity.this.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configWindow.dismiss();
            }
        });
    }

    final boolean shouldShowTip() {
        // Returns true only for firmware info containing "M20" whose version (2-5) is below 108
        // and whose number at 6-8 is below 18; for example 107 with 17 gives true. Null info, as
        // in TCP mode, or info shorter than 5 gives false.
        if (firmwareInfo != null && firmwareInfo.length() >= 5) {
            String apiVersionText = firmwareInfo.substring(2, 5);
            String apsdkVersionText = firmwareInfo.substring(6, 8);
            try {
                int newAPIVersion = Integer.valueOf(apiVersionText);
                int apsdkVersion = Integer.valueOf(apsdkVersionText);
                if ((newAPIVersion < 108) && (((firmwareInfo.contains("M20")) && (apsdkVersion < 18)))) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected void startUpgradeThread() {
        // Runs on a background thread, so the upgrader fields are written, and finish() may be
        // called, from off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (aesEnabled) {
                    // The new file must carry the other letter than the running firmware: "A" when
                    // the current info contains "B", and "B" when it contains "A". Any other
                    // pairing closes the screen without upgrading.
                    if (newBin.contains("A") && firmwareInfo.contains("B")) {
                        // Only the encrypted path chooses "M21" or "M20" from the file name; the
                        // UDP path below always passes "M20".
                        if (newBin.contains("M21")) {
                            aesM20Upgrader =
                                    new EncryptedFirmwareUpdater(gatewayIp, gatewayId, "M21", "A",
                                            updateHandler, UpdateGatewayActivity.this,
                                            true, newBin);
                        } else {
                            aesM20Upgrader =
                                    new EncryptedFirmwareUpdater(gatewayIp, gatewayId, "M20", "A",
                                            updateHandler, UpdateGatewayActivity.this,
                                            true, newBin);
                        }
                        aesM20Upgrader.startUpgrade();
                    } else if (newBin.contains("B") && firmwareInfo.contains("A")) {
                        if (newBin.contains("M21")) {

                            aesM20Upgrader =
                                    new EncryptedFirmwareUpdater(gatewayIp, gatewayId, "M21", "B",
                                            updateHandler, UpdateGatewayActivity.this,
                                            true, newBin);
                        } else {
                            aesM20Upgrader =
                                    new EncryptedFirmwareUpdater(gatewayIp, gatewayId, "M20", "B",
                                            updateHandler, UpdateGatewayActivity.this,
                                            true, newBin);
                        }
                        aesM20Upgrader.startUpgrade();

                    } else {
                        finish();
                    }

                } else {
                    if (newBin.contains("A") && firmwareInfo.contains("B")) {
                        m20Upgrader =
                                new UdpFileUploader(gatewayIp, gatewayId, "M20", "A",
                                        updateHandler, UpdateGatewayActivity.this,
                                        true, newBin);
                        m20Upgrader.start();
                    } else if (newBin.contains("B") && firmwareInfo.contains("A")) {
                        m20Upgrader =
                                new UdpFileUploader(gatewayIp, gatewayId, "M20", "B",
                                        updateHandler, UpdateGatewayActivity.this,
                                        true, newBin);
                        m20Upgrader.start();
                    } else {
                        finish();
                    }
                }

            }
        }).start();
    }

    protected void startWorker(int upgradeType) {
        this.workerThread = null;
        // The worker reads activity.upgradeType itself and reports through updateHandler.
        this.workerThread = new UpdateWorkerThread(this);
        this.workerThread.start();
    }
}
