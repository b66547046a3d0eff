/*
 * Shares this phone's device and group names with another phone through a 32-character code that a
 * server issues and this screen shows as a QR image, or scans such a code to load another phone's
 * names and switch to mode 1. Tapping the create text serializes the current devices and groups,
 * posts them, caches the returned code and its creation time in prefs, and starts a one-second
 * countdown driven by uiHandler. restoreCachedCode resumes that countdown when the screen reopens
 * inside the validity window. A scan returns through onActivityResult with request code 1000 into
 * fetchShareData, which imports the entries and refreshes the mode views.
 */
package cn.jaldano.simpleblesdk.activity.share;

import com.afollestad.materialdialogs.MaterialDialog;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.bean.CreateCodeResultBean;
import cn.jaldano.simpleblesdk.bean.ShareDataResultBean;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.UpdateDataBean;
import cn.jaldano.simpleblesdk.bean.UpdateDeviceBean;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.tools.PrefsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.helper.ToastUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Function:共享界面
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ShareSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {


    ImageView qrImage;
    TextView countdownText;
    private LinearLayout sharePanel;

    private TextView macText, versionText;
    private LinearLayout resultLayout, scanLayout;
    private CheckBox refreshCheckBox, modeCheckBox, rightNowCheckBox;
    private TextView createCodeText;
    private Button actionButton;
    /**
     * Mode read from KEY_CURRENT_MODE by refreshModeViews; onClick uses it to decide whether the
     * action button leaves mode 1 or starts a scan.
     */
    private int currentMode;
    /**
     * Uppercase hex form of the phone MAC, set by refreshModeViews and sent as the owner of a
     * created code; it stays null until refreshModeViews has run.
     */
    private String phoneMac;
    /**
     * Lifetime of a share code in milliseconds (180000 ms is 180 s). It is checked against the
     * cached code on restore and against the fetched code's createtime, and it sets the countdown
     * start.
     */
    int codeValidityMs = 180000;
    MaterialDialog progressDialog;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 1:
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        countdownText.setText(String.format(getString(StringRes2.share_code_countdown), countdownSeconds));
                        // Removing pending ticks before queuing the next one keeps at most one
                        // tick queued. Without it, a create and a restore that both send message 1
                        // would make the countdown run at double speed.
                        uiHandler.removeMessages(1);
                        uiHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // On expiry the QR is blanked and both cached keys are dropped, so
                        // restoreCachedCode will not show this code again.
                        countdownSeconds = 0;
                        uiHandler.removeMessages(1);
                        qrImage.setImageDrawable(new ColorDrawable(Color.WHITE));
                        countdownText.setText(StringRes2.share_code_expired);
                        PrefsUtil.getInstance().removeKey("KEY_CODE_CREATE_CONTENT");
                        PrefsUtil.getInstance().removeKey("KEY_CODE_CREATETIME");
                    }
                    break;
            }
        }
    };
    /**
     * Remaining seconds shown on screen. Only the message 1 handler lowers it; create and restore
     * set its start.
     */
    long countdownSeconds;

    /**
     * Keeps a single non-cancelable dialog and reuses it with new text, so message 0 always
     * dismisses the one that is showing.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .cancelable(false)
                    .content(message)
                    .show();
        } else {
            progressDialog.setContent(message);
            progressDialog.show();
        }
    }

    private void restoreCachedCode() {
        String cache = PrefsUtil.getInstance().getString("KEY_CODE_CREATE_CONTENT");
        // Any stored content other than "unKown" is treated as a cached code. If the creation time
        // is missing or not a number, parsing throws and control falls through to clearing both
        // keys.
        if (!cache.equals("unKown")) {
            try {
                long createtime = Long.parseLong(PrefsUtil.getInstance().getString("KEY_CODE_CREATETIME"));
                // Example: a code created 60,500 ms ago gives gap = 180000 - 60500 = 119,500 ms,
                // so the countdown resumes at 119 s. An expired code returns here without a
                // redraw, and the keys are left for a later visit.
                if (System.currentTimeMillis() - createtime < codeValidityMs) {
                    long gap = createtime + codeValidityMs - System.currentTimeMillis();
                    countdownSeconds = gap / 1000L;
                    Bitmap bm = CodeUtils.createImage(cache, 400, 400, null);
                    qrImage.setImageBitmap(bm);
                    uiHandler.sendEmptyMessage(1);
                }
                // Returning here skips the key removal below, so a parsed but expired entry stays
                // stored.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PrefsUtil.getInstance().removeKey("KEY_CODE_CREATE_CONTENT");
        PrefsUtil.getInstance().removeKey("KEY_CODE_CREATETIME");
    }

    private void fetchShareData(String codeText) {
        // Created codes are accepted only at exactly 32 characters, so anything else from the
        // scanner is rejected before any request is made.
        if (codeText == null || codeText.length() != 32) {
            showToastOnUi(getString(StringRes2.share_code_invalid));
            return;
        }
        showProgress(getString(StringRes2.loading_share_data));
        // The base address comes from the share.url system property, with a built-in default. The
        // uppercase country code and the scanned code are appended as query parameters.
        String url = System.getProperty("share.url", "http://app.share-service.example/") + "native/app/simble/getShareData.php?language=" + getLocaleCountry() + "&shareCode=" + codeText;
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(new StringCallback() {
            @Override
            public void onError(AppException e) {
                ToastUtil.showText(e.getMessage());
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String t) {
                Logger2.error("获取权限成功：" + t);
                ShareDataResultBean shareDataResultBean = new Gson().fromJson(t, ShareDataResultBean.class);
                // Every branch below ends at message 0, so the progress dialog closes whatever the
                // outcome. Parse failures inside the try, such as a non-numeric createtime, are
                // reported as invalid share data.
                if (shareDataResultBean.isIsSuccess()) {
                    try {
                        Logger2.error("" + shareDataResultBean.getResult().toString());

                        ShareDataResultBean.ResultBean rb = shareDataResultBean.getResult();
                        Long createTime = Long.valueOf(rb.getCreatetime());
                        // Age is measured with this phone's clock against the server-supplied
                        // createtime, using the same 180 s window as the local countdown.
                        boolean stillWork = (System.currentTimeMillis() - createTime) < codeValidityMs;
                        if (stillWork) {
                            String tmpOwner = rb.getOwer();
                            // Only an owner string of exactly 8 characters is accepted. It is kept
                            // under KEY_OTHER_MAC before switching to mode 1.
                            if (tmpOwner.length() == 8) {
                                Logger2.error("地址正确");
                                PrefsUtil.getInstance().putValue("KEY_OTHER_MAC", (Object) tmpOwner);

                                SimpleBleSdk.getInstance().changeMode(1);
                                String content = rb.getContent();
                                Type listType = new TypeToken<ArrayList<UpdateDeviceBean>>() {
                                }.getType();
                                ArrayList<UpdateDeviceBean> listDevices = new Gson().fromJson(content, listType);


                                //如果能正常解析,先清空再导入
                                if (listDevices.size() > 0) {
                                    DeviceManager2.getInstance().getGroups().clear();
                                }
                                //遍历进行数据创建和存储
                                for (UpdateDeviceBean udb : listDevices) {
                                    Logger2.error(udb.toString());
                                    String mac = udb.getMac();
                                    String name = udb.getName();

                                    // Each mac goes through the same hexToArray, reverse and
                                    // bytesToHex chain used when the code was created. A
                                    // two-character result marks a group entry, because groups are
                                    // written from a two-digit "%02x" id (group 10 gives "0a",
                                    // which parses back to 10). Longer results are device entries.
                                    String hex = ByteUtils.bytesToHex(ByteUtils.reverse(ByteUtils.hexToArray(mac)), "");
                                    if (hex.length() == 2) {
                                        int groupId = Integer.parseInt(hex, 16);

                                        // An existing group keeps its object and only gets the
                                        // shared name. A missing id gets a new SimpleGroup. The
                                        // group is saved through the SDK and put back in the
                                        // in-memory map under its id.
                                        BaseGroup bg = DeviceManager2.getInstance().getGroups().get(groupId);
                                        if (bg == null) {
                                            bg = new SimpleGroup();
                                            bg.setGroupId(groupId);
                                        }
                                        bg.setName(name);
                                        //存入数据库
                                        SimpleBleSdk.getInstance().insertOrReplaceGroup(bg);
                                        DeviceManager2.getInstance().getGroups().put(bg.getGroupId(), bg);
                                    } else {
                                        // Device names are stored in prefs under "name:" plus the
                                        // converted hex, not in the group map.
                                        PrefsUtil.getInstance().putValue("name:" + hex, (Object) name);
                                    }
                                }
                                // Applies the new mode and imported data, then redraws the button
                                // so it offers to exit mode 1.
                                SimpleBleSdk.getInstance().changeModeAndData();
                                refreshModeViews();
                            } else {
                                showToastOnUi(getString(StringRes2.share_data_invalid));
                            }
                        } else {
                            showToastOnUi(getString(StringRes2.share_code_expired));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastOnUi(getString(StringRes2.share_data_invalid));
                    }
                } else {
                    ToastUtil.showText(shareDataResultBean.getErrorMsg());
                }
                uiHandler.sendEmptyMessage(0);
            }
        });
        RequestManager.getInstance().addRequest(request);

    }


    @Override
    protected int getLayoutResId() {
        // Layout holding the QR image, countdown, MAC and version labels, the create text and the
        // action button.
        return LayoutRes2.activity_share_setting;
    }

    @Override
    protected void initView() {
        // Views are looked up before refreshModeViews and restoreCachedCode, because both write to
        // them. refreshModeViews also fills phoneMac before the create text can be tapped.
        initByBaseToolbar(getString(StringRes2.share_setting_title));
        qrImage = (ImageView) mRootView.findViewById(IdRes2.iv_qr_code);
        countdownText = (TextView) mRootView.findViewById(IdRes2.tv_countdown);
        sharePanel = (LinearLayout) mRootView.findViewById(IdRes2.ll_share_panel);
        macText = (TextView) mRootView.findViewById(IdRes2.tv_phone_mac);

        scanLayout = (LinearLayout) mRootView.findViewById(IdRes2.ll_scan);
        resultLayout = (LinearLayout) mRootView.findViewById(IdRes2.ll_result);
        refreshCheckBox = (CheckBox) mRootView.findViewById(IdRes2.cb_refresh);
        modeCheckBox = (CheckBox) mRootView.findViewById(IdRes2.cb_mode);
        rightNowCheckBox = (CheckBox) mRootView.findViewById(IdRes2.cb_right_now);
        createCodeText = (TextView) mRootView.findViewById(IdRes2.tv_create_code);
        actionButton = (Button) mRootView.findViewById(IdRes2.btn_action);
        versionText = (TextView) mRootView.findViewById(IdRes2.tv_version);

        createCodeText.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("V " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        refreshModeViews();
        restoreCachedCode();

        // Both layouts start hidden; nothing else in this class makes them visible.
        resultLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.GONE);

        refreshCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean notRefreshRightNow) {
                // The stored KEY_REFRESH_RIGHT_NOW is the inverse of the checked state, while
                // SimpleBleDevice.isUpdateFirst takes the checked state itself. Checked stores
                // false and sets the flag true.
                PrefsUtil.getInstance().putValue("KEY_REFRESH_RIGHT_NOW", Boolean.valueOf(!notRefreshRightNow));
                SimpleBleDevice.isUpdateFirst = notRefreshRightNow;
            }
        });
    }

    /**
     * Re-reads the mode from prefs, so it must run after any changeMode call for the button to
     * match.
     */
    final void refreshModeViews() {
        currentMode = PrefsUtil.getInstance().getInt("KEY_CURRENT_MODE");
        phoneMac = AesHelper.toHex(SimpleBleSdk.getInstance().getPhoneMacDevice());
        // The MAC label is left unchanged when no hex value comes back.
        if (phoneMac != null) {
            phoneMac = phoneMac.toUpperCase();
            macText.setText(phoneMac);
        }

        // Mode 1 hides code creation and turns the action button into an exit. Any other value
        // offers scanning.
        if (currentMode == 1) {
            actionButton.setBackgroundResource(DrawableRes.bg_btn_exit_share);
            createCodeText.setVisibility(View.GONE);
            actionButton.setText(StringRes2.exit_share_mode);
        } else {
            actionButton.setBackgroundResource(DrawableRes.bg_btn_scan);
            createCodeText.setVisibility(View.VISIBLE);
            actionButton.setText(StringRes2.scan_share_code);
        }
    }

    /**
     * Network callbacks may not run on the main thread, so toasts from fetchShareData are posted
     * to the UI thread.
     */
    final void showToastOnUi(final String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showTextUnchecked(txt);
            }
        });
    }

    /**
     * Gives the uppercase country of the application's current configuration locale. Both requests
     * send it as the language parameter.
     */
    public String getLocaleCountry() {
        Locale locale = SdkApplication.getInstance().getResources().getConfiguration().locale;
        return locale.getCountry().toUpperCase();
    }

    @Override
    public void finish() {
        super.finish();
        // Pending countdown ticks and dialog messages are dropped, so the handler stops updating
        // views once the screen is closing.
        uiHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 1000 && (data != null)) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                fetchShareData(result);
            } else {
                if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(ShareSettingActivity.this, StringRes2.scan_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Builds one UpdateDeviceBean per SimpleBleDevice (byte-reversed MAC, name) and one per
        // SimpleGroup (byte-reversed two-digit hex id, name). Entries of other types are skipped.
        if (id == IdRes2.tv_create_code) {
            showProgress(getString(StringRes2.creating_share_code));

            final UpdateDataBean bean = new UpdateDataBean();
            bean.setOwer(phoneMac);
            bean.setContentdesc("test");
            List<UpdateDeviceBean> list2 = new ArrayList<>();
            for (int i = 0; i < DeviceManager2.getInstance().getDeviceList().size(); i++) {
                BaseDevice bd = DeviceManager2.getInstance().getDeviceList().get(i);
                if (bd != null && bd instanceof SimpleBleDevice) {
                    SimpleBleDevice sbd = (SimpleBleDevice) bd;
                    UpdateDeviceBean udb = new UpdateDeviceBean();
                    udb.setMac(ByteUtils.bytesToHex(ByteUtils.reverse(ByteUtils.hexToArray(sbd.get_macAddress())), ""));
                    udb.setName(sbd.get_name());
                    list2.add(udb);
                }
            }
            for (int i = 0; i < DeviceManager2.getInstance().getGroupList().size(); i++) {
                BaseGroup bg = DeviceManager2.getInstance().getGroupList().get(i);
                if (bg != null && bg instanceof SimpleGroup) {
                    SimpleGroup sg = (SimpleGroup) bg;
                    UpdateDeviceBean udb = new UpdateDeviceBean();
                    udb.setMac(ByteUtils.bytesToHex(ByteUtils.reverse(ByteUtils.hexToArray(String.format("%02x", sg.getGroupId()))), ""));
                    udb.setName(sg.getName());
                    list2.add(udb);
                }
            }
            bean.setContent(new Gson().toJson(list2));
            // The local creation time is saved with the code, so later countdowns are measured
            // from when this request was built.
            bean.setCreatetime("" + System.currentTimeMillis());

            String data = new Gson().toJson(bean);
            Logger2.error(data);
            String url = System.getProperty("share.url", "http://app.share-service.example/") + "native/app/simble/createCode.php?language=" + getLocaleCountry();
            Request request = new Request(url, Request.RequestMethod.POST);
            Logger2.error("PostData: " + data);
            // Gson output for a non-null bean is never empty, so the tag is always "data="
            // followed by the JSON.
            request.tag = data.equals("") ? "" : "data=" + data;
            request.setCallback(new StringCallback() {
                @Override
                public void onError(AppException e) {
                    // A failed create only closes the dialog and shows no message.
                    uiHandler.sendEmptyMessage(0);
                }

                @Override
                public void onSuccess(String t) {
                    Logger2.error("获取到：" + t);
                    CreateCodeResultBean resultBean = new Gson().fromJson(t, CreateCodeResultBean.class);
                    if (resultBean.isIsSuccess()) {
                        // Only a 32-character result is cached and drawn, matching the length
                        // fetchShareData requires on the scanning side.
                        if (resultBean.getResult().length() == 32) {
                            String codeContent = resultBean.getResult();
                            PrefsUtil.getInstance().putValue("KEY_CODE_CREATETIME", (Object) bean.getCreatetime());
                            PrefsUtil.getInstance().putValue("KEY_CODE_CREATE_CONTENT", (Object) codeContent);
                            Bitmap bm = CodeUtils.createImage(codeContent, 400, 400, null);
                            qrImage.setImageBitmap(bm);
                            // A fresh code starts at 180000 / 1000 - 1 = 179 s. Message 1 then
                            // shows 178 on its first tick and reaches the expired state about
                            // three minutes later.
                            countdownSeconds = codeValidityMs / 1000 - 1;
                            uiHandler.sendEmptyMessage(0);
                            uiHandler.sendEmptyMessage(1);
                        } else {
                            ToastUtil.showText(getString(StringRes2.create_code_failed));
                            uiHandler.sendEmptyMessage(0);
                        }
                    } else {
                        ToastUtil.showToast(resultBean.getErrorCode());
                        uiHandler.sendEmptyMessage(0);
                    }
                }
            });
            RequestManager.getInstance().addRequest(request);
        } else if (id == IdRes2.btn_action) {
            // Leaving mode 1 switches back to mode 0, reloads the data and redraws the button.
            if (currentMode == 1) {
                //回到自己的模式里面
                SimpleBleSdk.getInstance().changeMode(0);
                SimpleBleSdk.getInstance().changeModeAndData();
                refreshModeViews();
            } else {
                Intent intent;
                // Below API 23, or when camera permission is already held, the scanner opens
                // directly. Otherwise it opens only after the runtime grant, and a denial does
                // nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                        AndPermission.with(this)
                                .runtime()
                                .permission(Manifest.permission.CAMERA)
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        //直接进行扫描

                                        Intent intent = new Intent(ShareSettingActivity.this, CaptureActivity.class);
                                        startActivityForResult(intent, 1000);
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {

                                    }
                                })
                                .start();
                        return;
                    }
                }
                //直接扫描
                intent = new Intent(ShareSettingActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1000);
            }
        }
    }
}
