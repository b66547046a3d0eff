/*
 * Decides whether a gateway firmware image kept in the app's private storage should be offered,
 * then shows a hint dialog and launches UpdateGatewayActivity. checkUpdate picks checkTcpBin or
 * checkLocalBin by the gateway's transport. On success it posts a message to the handler, which
 * shows the dialog on the handler's looper thread, and the dialog's confirm button starts the
 * activity. The check methods leave newBinName, and for the local path aesRequired, in instance
 * fields. The launch methods copy those fields into intent extras and then reset them. A
 * preference flag named after the last three characters of the version string gates every check.
 */
package cn.calvito.lskj.activity.upgrade.firmware2;

import com.quanofen.net.Md5Util;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.FileUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.activity.upgrade.ui.UpdateGatewayActivity;

import com.deng.zndj.R;

import java.io.File;

public class GatewayUpgradeManager {
    private String title;
    private String selectedFileName = "";
    /**
     * Set only when a check accepts an image, sent as the NEW_BIN extra, and cleared right after
     * the intent is built.
     */
    private String newBinName = "";
    public static GatewayUpgradeManager instance;
    public SharedPreferences preferences;
    /**
     * Decided only by checkLocalBin and reset in startUpdateActivity, so the TCP path never sends
     * it.
     */
    boolean aesRequired;
    /**
     * Stored by checkUpdate so the handler can inflate the dialog later with the caller's context.
     */
    Context context;
    private AlertDialog dialog;

    private GatewayUpgradeManager() {
        // The "<suffix>bin" flags that enable a check are read from and cleared in this private
        // preferences file.
        preferences = SdkApplication.instance.getSharedPreferences("get_share",
                Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call and returned on every later call, so all callers share the same
     * pending state.
     */
    public static GatewayUpgradeManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new GatewayUpgradeManager();
            return instance;
        }
    }

    /**
     * Returns 2 when the image that is not currently running is valid and newer, and 0 in every
     * other case. The last three characters of mVer name both the preference flag and the private
     * directory that holds the images. A false flag returns 0 without touching the disk.
     */
    private int checkLocalBin(String mVer) {
        String b_prefix = mVer.substring(mVer.length() - 3);
        boolean needCheck = preferences.getBoolean(
                b_prefix + "bin",
                false);
        if (!needCheck)
            return 0;
        File dir = SdkApplication.instance.getDir(b_prefix, 0);
        // A missing directory is created and its flag cleared, so nothing is offered until the
        // flag is set again.
        if (!dir.exists()) {
            dir.mkdir();
            preferences.edit().putBoolean(
                    b_prefix + "bin", false)
                    .commit();
        } else {
            File[] fileList = dir.listFiles();
            // Exactly two files are expected. A name containing "A" counts as the A image and any
            // other name counts as B, so two A-named files leave fileNameB null and return 0.
            if (fileList != null && fileList.length == 2) {
                String fileNameA = null;
                String fileNameB = null;
                for (File file : fileList) {
                    if (file.getName().contains("A")) {
                        fileNameA = file.getName();
                    } else {
                        fileNameB = file.getName();
                    }
                }
                if (fileNameA == null) {
                    return 0;
                } else if (fileNameB == null) {
                    return 0;
                }
                // Characters 6 to 11 hold a numeric build and everything from index 12 is a tail
                // that must match. For example, "000120" at 6 to 11 gives nowV = 120.
                String version = mVer.substring(12);
                int nowV = Integer.parseInt(mVer.substring(6,
                        12));
                // Running A means the B file is the candidate, and running B means the A file is.
                // The test covers the whole string, so an "A" anywhere takes priority.
                if (mVer.contains("A")) {
                    selectedFileName = fileNameB;
                } else if (mVer.contains("B")) {
                    selectedFileName = fileNameA;
                } else {
                    return 0;
                }

                try {
                    byte[] bin = FileUtils.readBytes(dir.getPath() + "/" + selectedFileName);
                    // A file shorter than 64 bytes cannot hold the two 32-byte headers, so the
                    // flag is cleared and both files are deleted.
                    if (bin.length < 64) {
                        preferences.edit().putBoolean(
                                b_prefix + "bin", false)
                                .commit();
                        for (File file : fileList) {
                            file.delete();
                        }
                        return 0;
                    }
                    // File layout: bytes 0 to 31 hold the version text, bytes 32 to 63 the MD5
                    // text, and the rest is the image.
                    byte[] versionbyte = new byte[32];
                    byte[] checksumbyte = new byte[32];
                    byte[] binbyte = new byte[bin.length - 32 * 2];
                    System.arraycopy(bin, 0, versionbyte, 0, 32);
                    System.arraycopy(bin, 32, checksumbyte, 0, 32);
                    System.arraycopy(bin, 32 * 2, binbyte, 0,
                            bin.length - 32 * 2);
                    String nVersion = new String(versionbyte);
                    // The checksum is compared untrimmed, so all 32 header bytes must equal
                    // the MD5 of the image; only the version tail is trimmed.
                    String checksum = new String(checksumbyte);
                    // Whitespace around the header tail is trimmed before it is compared with the
                    // running tail.
                    String binversion = nVersion.substring(12).trim();
                    String checksum2 = Md5Util.md5Bytes(binbyte);
                    int now2V = Integer.parseInt(nVersion.substring(6,
                            12));
                    // All three tests must pass, and the build must be strictly higher. A header
                    // build of 121 against a running 120 is accepted, while 120 against 120 is
                    // not.
                    if (binversion.equals(version) && checksum.equals(checksum2) && ( now2V - nowV )> 0) {
                        // The name is chosen by the letter in the header's version text, not from
                        // selectedFileName.
                        if (nVersion.contains("A")) {
                            newBinName = fileNameA;
                        } else {
                            newBinName = fileNameB;
                        }
                        // AES is needed when the tail contains "M21" or when characters 2 to 4 of
                        // mVer parse above 103. For example, "104" gives true and "103" gives
                        // false.
                        if (binversion.contains("M21") || Integer.parseInt(mVer.substring(2,5)) > 103) {
                            aesRequired = true;
                        } else {
                            aesRequired = false;
                        }
                        return 2;
                    } else {
                        // Only a checksum mismatch deletes the files. A same-or-older build or a
                        // different tail keeps both the files and the flag.
                        if (!checksum.equals(checksum2)) {
                            preferences.edit().putBoolean(
                                    b_prefix + "bin", false)
                                    .commit();
                            for (File file : fileList) {
                                file.delete();
                            }
                        }
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }

            } else {
                // Any file count other than two clears the flag and deletes whatever is in the
                // directory.
                preferences.edit().putBoolean(
                        b_prefix + "bin", false)
                        .commit();
                if (fileList == null) {
                    return 0;
                }
                for (File file : fileList) {
                    file.delete();
                }
            }
        }
        return 0;
    }

    /**
     * 启动升级Activity
     */
    private void startUpdateActivity(Context context, String select) {
        // startUpdateActivity: with an Activity context the result comes back under request code
        // 1999, and any other context starts the activity without expecting a result.
        Intent intent = new Intent(context, UpdateGatewayActivity.class);
        intent.putExtra("select", select);
        intent.putExtra("AES", aesRequired);
        intent.putExtra("NEW_BIN", newBinName);
        // The state is reset after being copied into the intent, so a later launch cannot reuse an
        // old decision.
        aesRequired = false;
        newBinName = "";
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 1999);
        else
            context.startActivity(intent);
    }

    private void startTcpUpdateActivity(Context context, boolean isTcp) {
        // The TCP launch sends isTCP and NEW_BIN but no "select" or "AES" extra.
        Intent intent = new Intent(context, UpdateGatewayActivity.class);
        intent.putExtra("isTCP", isTcp);
        intent.putExtra("NEW_BIN", newBinName);
        newBinName = "";
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 1999);
        else
            context.startActivity(intent);
    }
    /**
     * 检查升级-TCP
     */
    private boolean checkTcpBin(GatewayInfo gatewayInfo, Context context) {
        // Follows the same directory, header, MD5 and build checks as checkLocalBin, but takes the
        // version from gatewayInfo, returns a boolean and makes no AES decision.
        String mVer = gatewayInfo.getVer();
        String b_prefix = mVer.substring(mVer.length() - 3);
        Logger2.error(b_prefix + ":bin有是否已存在:" + preferences.getBoolean(
                b_prefix + "bin",
                false));
        boolean needCheck = preferences.getBoolean(
                b_prefix + "bin",
                false);
        if (!needCheck)
            return false;
        File dir = SdkApplication.instance.getDir(b_prefix,
                0);
        if (!dir.exists()) {

            dir.mkdir();

            preferences.edit().putBoolean(
                    b_prefix + "bin", false)
                    .commit();
        } else {
            File[] fileList = dir.listFiles();
            if (fileList != null && fileList.length == 2) {
                String fileNameA = null;
                String fileNameB = null;
                for (File file : fileList) {
                    if (file.getName().contains("A")) {
                        fileNameA = file.getName();
                    } else {
                        fileNameB = file.getName();
                    }
                }
                if (fileNameA == null) {
                    return false;
                } else if (fileNameB == null) {
                    return false;
                }

                String version = gatewayInfo.getVer();
                String version1 = version.substring(12);
                int nowV = Integer.parseInt(version.substring(6,
                        12));
                if (version.contains("A")) {
                    selectedFileName = fileNameB;
                } else if (version.contains("B")) {
                    selectedFileName = fileNameA;
                } else {
                    return false;
                }
                String path = dir.getPath() + "/" + selectedFileName;
                try {
                    byte[] bin = FileUtils.readBytes(path);
                    if (bin.length < 64) {
                        preferences.edit().putBoolean(
                                b_prefix + "bin", false)
                                .commit();
                        for (File file : fileList) {
                            file.delete();
                        }
                        return false;
                    }
                    byte[] versionByte = new byte[32];
                    byte[] checkSumByte = new byte[32];
                    byte[] binDataByte = new byte[bin.length - 32 * 2];
                    System.arraycopy(bin, 0, versionByte, 0, 32);
                    System.arraycopy(bin, 32, checkSumByte, 0, 32);
                    System.arraycopy(bin, 32 * 2, binDataByte, 0,
                            bin.length - 32 * 2);
                    String newVersion = new String(versionByte);
                    String binCheckMD5 = new String(checkSumByte);
                    String binVersion1 = newVersion.substring(12).trim();

                    String checkMD5 = Md5Util.md5Bytes(binDataByte);
                    int now2V = Integer.parseInt(newVersion.substring(6,
                            12));
                    // Logs both build numbers before the comparison, which helps diagnose why an
                    // image was rejected.
                    Logger2.error("版本比对：" + now2V + "=======" + nowV);
                    if (binVersion1.equals(version1) && binCheckMD5.equals(checkMD5) && ( now2V - nowV )> 0) {
                        if (newVersion.contains("A")) {
                            newBinName = fileNameA;
                        } else {
                            newBinName = fileNameB;
                        }
                        return true;
                    } else {
                        if (!binCheckMD5.equals(checkMD5)) {
                            preferences.edit().putBoolean(
                                    b_prefix + "bin", false)
                                    .commit();
                            for (File file : fileList) {
                                file.delete();
                            }
                        }
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            } else {
                preferences.edit().putBoolean(
                        b_prefix + "bin", false)
                        .commit();
                if (fileList == null) {
                    return false;
                }
                for (File file : fileList) {
                    file.delete();
                }
            }
        }
        return false;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, and
     * dialogs appear on that thread. Message 1 comes from the TCP path and carries only the
     * suffix, so the dialog is given a null selection.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                String b_prefix = (String) msg.obj;
                showHintDialog( R.layout.dialog_hint_gateway_upgrade,null, SdkApplication.instance.preferences
                        .getString(b_prefix +
                                "txt", ""),context);
            }
            if (msg.what == 2){
                String msgs = (String) msg.obj;
                // For messages 2 and 3 the object is "suffix#ip,id,ver". The suffix selects the
                // "<suffix>txt" tip text, and the rest becomes the "select" extra.
                String[] msgSplit = msgs.split("#");
                String head = msgSplit[0];
                String selected = msgSplit[1];
                showHintDialog(R.layout.dialog_hint_gateway_must_upgrade, selected,SdkApplication.instance.preferences
                        .getString(head +
                                "txt", ""),context);
            }
            if (msg.what == 3){
                String msgs = (String) msg.obj;
                String[] msgSplit = msgs.split("#");
                String head = msgSplit[0];
                String selected = msgSplit[1];
                if (aesRequired) {
                    showHintDialog(R.layout.dialog_hint_gateway_must_upgrade,selected, SdkApplication.instance.preferences
                            .getString(head +
                                    "txt", ""),context);
                } else {
                    showHintDialog(R.layout.dialog_hint_gateway_must_upgrade,selected,  SdkApplication.instance.preferences
                            .getString(head +
                                    "txt", ""),context);
                }
            }
        }
    };

    /**
     * 显示提示Dialog
     */
    protected void showHintDialog(int id,String selected, String tips, Context context) {
        // showHintDialog: the previous dialog is dismissed first, so the field only ever refers to
        // the one currently shown. The layout must provide show_message, result and cancel.
        dismissDialog();
        final View dialog_content = View.inflate(context, id, null);
        dialog = new AlertDialog.Builder(context).setView(dialog_content).create();
        dialog.show();
        TextView show_message = dialog_content.findViewById(R.id.show_message);
        TextView result = dialog_content.findViewById(R.id.result);
        TextView cancel = dialog_content.findViewById(R.id.cancel);

        // An empty tip keeps whatever text the layout already shows.
        if (tips.length() != 0)
            show_message.setText(tips);

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // A null selection can only come from the TCP message, so it launches the TCP
                // variant.
                if (selected == null) {
                    startTcpUpdateActivity(context, true);
                } else {
                    startUpdateActivity(context, selected);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }
    /**
     * checkUpdate: skips gateways whose version contains "M21" when character 6 of the id is '8'.
     */
    public void checkUpdate(GatewayInfo info, Context context) {
        if (info.getVer()
                .contains("M21")&&info.getId().substring(6,7).equals(
                "8")) {
            return;
        }
        // The context must be stored before any message is posted, because the handler reads it
        // when it runs.
        this.context = context;
        if (info.isTCP()) {
            if (checkTcpBin(info, context)) {
                String b_prefix =
                        info.getVer().substring(
                                info.getVer().length() - 3);
                Message message = new Message();
                message.what = 1;
                message.obj = b_prefix;
                handler.sendMessage(message);

            }
        } else {
            // Mode 2 gateways on the non-TCP path get no check.
            if (info.getMode() == 2) {

            } else {
                int result = checkLocalBin(info.getVer());
                /**
                 * 2:需要升级   0:不需要升级
                 */
                if (result == 0) {
                    return;
                }
                // The ip, id and version are joined with commas and passed through the dialog as
                // the "select" extra.
                StringBuffer buffer = new StringBuffer();
                buffer.append(info.getIp());
                buffer.append(",");
                buffer.append(info.getId());
                buffer.append(",");
                buffer.append(info.getVer());
                if (result == 2) {
                    // A version starting with "i" posts message 2, and any other version posts
                    // message 3. Both show the must-upgrade layout.
                    if (info.getVer().substring(0, 1).equals("i")) {
                        title =
                                info.getTitle();
                        String b_prefix = info.getVer().substring(info.getVer().length() - 3);
                        Message message = new Message();
                        message.what = 2;
                        message.obj = b_prefix+ "#" + buffer.toString();
                        handler.sendMessage(message);

                    } else {
                        title = info.getTitle();
                        String b_prefix = info.getVer().substring(info.getVer().length() - 3);
                        Message message = new Message();
                        message.what = 3;
                        message.obj = b_prefix+ "#" + buffer.toString();
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }


    /**
     * 弹窗消失的方法
     */
    public void dismissDialog() {
        // The field is cleared after dismissing, so later calls skip a dialog that is already
        // gone.
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
