/*
 * Pairs a Tuya camera by QR code through a six-page wizard. It logs in with the stored account and
 * finds or creates a home named "camera-" plus that account name. It then fetches a pairing token,
 * shows a QR code built from the saved Wi-Fi settings, waits for the camera to activate and
 * finally lets the user rename the new device. Page selection in the ViewPager drives the flow:
 * selecting page 2 fetches the token, page 3 builds the activator and QR code, and page 4 starts
 * activation. The home id, token, SSID and Wi-Fi password pass between steps through PrefsUtil
 * keys, so each step reads what an earlier asynchronous callback stored. The activator listener
 * returns to page 0 on failure and advances to page 5 on success.
 */
package cn.calvito.tuya.camera.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.activity.pager.DeviceNamePager;
import cn.calvito.tuya.camera.activity.pager.HighlightStepPager;
import cn.calvito.tuya.camera.activity.pager.LoadingPager;
import cn.calvito.tuya.camera.activity.pager.QrCodePager;
import cn.calvito.tuya.camera.activity.pager.StepThreePager;
import cn.calvito.tuya.camera.activity.pager.WifiCredentialsPager;
import cn.calvito.tuya.camera.bean.CameraConfig;
import cn.calvito.tuya.camera.bean.ErrorInfo;
import cn.calvito.tuya.camera.login.LoginDialog;
import cn.calvito.tuya.camera.utils.MyTuyaCameraUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.adapter.ContentPagerAdapter;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.base.ContentBasePager;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page numbers are fixed by the order pages are added in initView. onPageSelected, onBackPressed
 * and the activator callbacks all refer to pages by number: index 3 holds the QR page, 4 the
 * step-highlight page and 5 the naming page.
 */
public class TuyaAddCameraActivity extends BaseAppCompatActivity {

    public ViewPager viewPager;
    /**
     * Backing list for the ContentPagerAdapter; its order defines the page indices used throughout
     * the class.
     */
    private ArrayList<ContentBasePager> pages = new ArrayList<>();

    /**
     * Shown when no usable account name is stored, or when password login fails, in which case it
     * is replaced by a new instance prefilled with the username.
     */
    LoginDialog nameDialog;
    private LoadingPager firstPage;
    QrCodePager qrCodePage;
    /**
     * Assigned only in createActivator, which runs on entering page 3. startActivator, the error
     * callback and the back-press dialog all use it, so they depend on page 3 having been entered
     * first.
     */
    ITuyaCameraDevActivator activator;
    /**
     * Set only after activation succeeds and the home detail loads; renameDevice uses it, so
     * renaming is valid only after a device has been activated.
     */
    ITuyaDevice device;
    HighlightStepPager connectPage;
    DeviceNamePager namePage;
    /**
     * Set when the user asks to refetch a missing token from page 3; the next successful token
     * response clears it and jumps back to page 3.
     */
    boolean waitingForToken;


    /**
     * 查询home列表失败时的重试次数，最多重试2次
     */
    int homeQueryRetries = 0;

    /**
     * Resolves the home id used by the token fetch and the home detail calls, and stores it under
     * "homeid". On success it looks for a home named "camera-" plus the stored tuya_name. If none
     * matches, including when the list is empty, it creates one with that name and a single room
     * "home".
     */
    final void loadHomeList() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                Logger2.error("homeid query== " + errorCode + "----" + errorMsg);
                // Retries recurse while the counter is below 2 and the counter is never reset, so
                // at most three queries run per activity. Example: first failure 0→1 and retry,
                // second 1→2 and retry, third failure stops.
                if (homeQueryRetries < 2) {
                    homeQueryRetries++;
                    Logger2.error("尝试重新获取homeid：" + homeQueryRetries);
                    loadHomeList();
                }
            }

            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                if (homeBeans.size() > 0) {
                    boolean needCreate = true;
                    // Exact string match; the first matching home wins and ends the search, so
                    // duplicates after it are ignored.
                    for (HomeBean homeBean : homeBeans) {
                        String name = PrefsUtil.getInstance().getString("tuya_name");
                        if (homeBean.getName().equals("camera-" + name)) {
                            needCreate = false;
                            PrefsUtil.getInstance().putValue("homeid", homeBean.getHomeId());
                            Logger2.error("homeid query ok");
                            break;
                        }
                    }
                    if (needCreate) {
                        List<String> rooms = new ArrayList<>();
                        rooms.add("home");
                        String name = PrefsUtil.getInstance().getString("tuya_name");
                        // A creation failure only logs and shows a toast, leaving "homeid" as it
                        // was, so later token fetches use whatever id was stored before.
                        TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + name, 0, 0, "", rooms, new ITuyaHomeResultCallback() {
                            @Override
                            public void onSuccess(HomeBean bean) {
                                PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                                Logger2.error("homeid create ok");
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                                ToastUtil.showCenteredToast("异常：" + errorMsg);
                            }
                        });
                    }
                } else {
                    // An empty home list takes the same creation path as the no-match case above.
                    Logger2.error("homeid == 0");
                    List<String> rooms = new ArrayList<>();
                    rooms.add("home");
                    String name = PrefsUtil.getInstance().getString("tuya_name");
                    TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + name, 0, 0, "", rooms, new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                            Logger2.error("homeid create ok");
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                            ToastUtil.showCenteredToast("异常：" + errorMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by every activator built in createActivator. Each of its three callbacks returns
     * early once the activity is finishing, so no dialogs or page changes happen on a closing
     * screen.
     */
    public ITuyaSmartCameraActivatorListener activatorListener = new ITuyaSmartCameraActivatorListener() {
        @Override
        public void onQRCodeSuccess(String qrcodeUrl) {
            if (isFinishing()) {
                return;
            }
            Logger2.error("生成二维码");
            // Answer to activator.createQRCode(); the URL is rendered by the QR page at index 3.
            qrCodePage.showQrCode(qrcodeUrl);
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            if (isFinishing()) {
                return;
            }
            // The activator is stopped before any dialog appears, so it is not left running while
            // the user reads the error.
            activator.stop();
            Logger2.error("配网失败 " + errorCode + " === " + errorMsg);
            // A timeout is detected by the substring "time out" in the message, not by the error
            // code. Any other message is treated as a JSON array of ErrorInfo.
            if (errorMsg.contains("time out")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TuyaAddCameraActivity.this);
                builder.setTitle("配网失败").setMessage("配网超时");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        viewPager.setCurrentItem(0);
                    }
                });
                builder.show();
            } else {
                Type type = new TypeToken<List<ErrorInfo>>() {
                }.getType();
                List<ErrorInfo> parsed = null;
                // If Gson cannot parse the message, the failure is logged and parsed stays null,
                // which leads to the generic toast branch below.
                try {
                    parsed = new Gson().fromJson(errorMsg, type);
                } catch (JsonParseException e) {
                    Logger2.error("配网错误信息解析失败 " + errorMsg);
                }
                final List<ErrorInfo> list = parsed;
                // Only the first ErrorInfo entry is shown. The dialog cannot be cancelled, so the
                // user must pick a button, and both buttons return to page 0.
                if (list != null && list.size() > 0) {
                    final String id = list.get(0).getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(TuyaAddCameraActivity.this);
                    builder.setTitle("配网失败").setMessage(list.get(0).getErrorMsg() + "\nName:" + list.get(0).getName() + "\nID:" + id);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            viewPager.setCurrentItem(0);
                        }
                    });
                    builder.setCancelable(false);

                    builder.setNegativeButton("复制ID", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            viewPager.setCurrentItem(0);
                            // Copies the first entry's device id to the clipboard as plain text.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("text", id);
                            cm.setPrimaryClip(mClipData);
                            ToastUtil.showCenteredToast("已复制设备ID到剪切板");
                        }
                    });
                    builder.show();
                } else {
                    ToastUtil.showCenteredToast("配网异常");
                    viewPager.setCurrentItem(0);
                }
            }
        }

        @Override
        public void onActiveSuccess(DeviceBean devResp) {
            if (isFinishing()) {
                return;
            }
            Logger2.error("配网成功 " + devResp.devId);
            // Steps are highlighted in order: the first as soon as activation succeeds, the second
            // and third only after the home detail has loaded.
            connectPage.setFirstTextColor();

            // Loads the home stored under "homeid" before the device bean is read via
            // getDataInstance(). If this call fails nothing further happens, and the wizard stays
            // on its current page.
            TuyaHomeSdk.newHomeInstance(PrefsUtil.getInstance().getLong("homeid")).getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                    connectPage.setSecondTextColor();
                    connectPage.setThirdTextColor();
                    // Kept for renameDevice; the listener registered on it only logs events.
                    device = TuyaHomeSdk.newDeviceInstance(devResp.devId);
                    device.registerDevListener(new IDevListener() {

                        @Override
                        public void onDevInfoUpdate(String devId) {
                            Logger2.error("设备信息变更，目前只有设备名称变化，会调用该接口 == " + TuyaHomeSdk.getDataInstance().getDeviceBean(devId).name);
                        }

                        @Override
                        public void onRemoved(String devId) {
                            Logger2.error("设备被移除 == " + devId);
                        }

                        @Override
                        public void onStatusChanged(String devId, boolean online) {
                            Logger2.error("设备在线状态 == " + online);
                        }

                        @Override
                        public void onNetworkStatusChanged(String devId, boolean status) {
                            Logger2.error("网络状态监听 == " + devId + "----" + status);
                        }

                        @Override
                        public void onDpUpdate(String devId, String dpStr) {
                            Logger2.error("dp数据更新 == " + devId + "----" + dpStr);
                        }
                    });
                    // Index 5 is the naming page, which is then filled with the device's current
                    // name.
                    viewPager.setCurrentItem(5);

                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devResp.devId);
                    namePage.setName(deviceBean.name);

                    MyTuyaCameraUtil tuyaCameraUtils = MyTuyaCameraUtil.getInstance(TuyaAddCameraActivity.this);
                    // getInstance may return null, in which case the device is simply not added to
                    // the helper.
                    if (tuyaCameraUtils != null) {
                        tuyaCameraUtils.addOnlineDevice(deviceBean);
                    }
                    // Records in preferences that a camera has been paired.
                    PrefsUtil.getInstance().putValue("home_tuya_camera", true);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {

                }
            });
        }
    };

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_add_camera;
    }

    /**
     * Chooses how to authenticate, then builds the pages and the page listener. The string
     * "unKown" is treated like an absent value, both for the account name here and for the token
     * later.
     */
    @Override
    protected void initView() {
        initByBaseToolbar("添加摄像头");
        viewPager = (ViewPager) findViewById(ViewIds.add_camera_pager);
        String name = PrefsUtil.getInstance().getString("tuya_name");
        // The dialog is prefilled with the stored name unless it equals "unKown", in which case it
        // opens blank.
        if (name.equals("unKown")) {
            nameDialog = new LoginDialog(this, "");
        } else {
            nameDialog = new LoginDialog(this, name);
        }
        // With no usable name the user must log in through the dialog. Otherwise an existing
        // session goes straight to loading the home list, and without a session a password login
        // is tried with the stored credentials.
        if (name.equals("unKown") || name.length() == 0) {
            nameDialog.show();
        } else {
            if (TuyaHomeSdk.getUserInstance().isLogin()) {
                Logger2.error("已登录，直接获取getHomeID");
                loadHomeList();
            } else {
                final String username = PrefsUtil.getInstance().getString("tuya_name");
                final String pwd = PrefsUtil.getInstance().getString("tuya_id");
                // Logs in with country code "86", the stored name as phone number and the value
                // under "tuya_id" as password; on failure the login dialog reopens prefilled with
                // that name.
                TuyaHomeSdk.getUserInstance().loginWithPhonePassword("86", username, pwd, new ILoginCallback() {
                    @Override
                    public void onSuccess(User user) {
                        Logger2.error("loginWithPhonePassword ok");
                        //登录成功，获取homeid
                        loadHomeList();
                    }

                    @Override
                    public void onError(String code, String error) {
                        nameDialog = null;
                        nameDialog = new LoginDialog(TuyaAddCameraActivity.this, username);
                        nameDialog.show();
                    }
                });
            }
        }

        // The pages are built whatever the login outcome, so the wizard can be browsed while login
        // and the home lookup are still running.
        firstPage = new LoadingPager(this);
        pages.add(firstPage);
        pages.add(new WifiCredentialsPager(this));
        pages.add(new StepThreePager(this));
        qrCodePage = new QrCodePager(this);
        pages.add(qrCodePage);
        connectPage = new HighlightStepPager(this);
        pages.add(connectPage);
        namePage = new DeviceNamePager(this);
        pages.add(namePage);


        viewPager.setAdapter(new ContentPagerAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fires only when the selected index changes, so each step's work runs on entering
            // that page, including when onBackPressed steps back into it.
            @Override
            public void onPageSelected(int position) {
                // Entering the QR page builds a new activator from the stored token. If no token
                // is stored, the user can refetch or cancel, and both choices return to page 2.
                if (position == 3) {
                    String token = PrefsUtil.getInstance().getString("tuya_token");
                    if (token.equals("unKown")) {
                        new MaterialDialog.Builder(TuyaAddCameraActivity.this)
                                .title("未获取配网信息")
                                .content("是否重新获取一次")
                                .positiveText("重新获取")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Selecting page 2 also runs fetchActivatorToken through
                                        // this listener. waitingForToken makes a successful
                                        // response move forward to page 3 again.
                                        viewPager.setCurrentItem(2);
                                        fetchActivatorToken();
                                        waitingForToken = true;
                                    }
                                })
                                .negativeText("取消")
                                .negativeColor(-65536)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        viewPager.setCurrentItem(2);
                                    }
                                })
                                .show();
                    } else {
                        createActivator();
                    }
                } else if (position == 2) {
                    // Entering page 2 refreshes the token stored under "tuya_token" before the QR
                    // page needs it.
                    fetchActivatorToken();
                } else if (position == 4) {
                    // Entering page 4 starts activation with the activator built on page 3.
                    startActivator();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Requests a pairing token for the stored home id and saves it for createActivator. The jump
     * to page 3 happens only when the refetch dialog set waitingForToken; ordinary fetches on page
     * 2 just store the token. A failure shows the message and leaves the stored token unchanged.
     */
    public void fetchActivatorToken() {
        long homeId = PrefsUtil.getInstance().getLong("homeid");
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                Logger2.error("tuya_token ==  ok");
                PrefsUtil.getInstance().putValue("tuya_token", token);
                if (waitingForToken) {
                    waitingForToken = false;
                    viewPager.setCurrentItem(3);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null to the toast.
                ToastUtil.showCenteredToast("" + msg);
                Logger2.error("tuya_token == " + errorCode + "----" + msg);
            }
        });
    }

    /**
     * Rejects an empty name with a prompt. Otherwise it renames the activated device and shows the
     * new name on page 5 only after the server call succeeds; any error just shows a failure
     * toast.
     */
    public void renameDevice(final String name) {
        if (name.length() == 0) {
            ToastUtil.showCenteredToast("请输入名称");
            return;
        }
        device.renameDevice(name, new IResultCallback() {
            @Override
            public void onSuccess() {
                namePage.setName(name);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtil.showCenteredToast("操作失败");
            }
        });
    }


    /**
     * The Wi-Fi password is read from preferences under a key equal to the stored SSID, so each
     * network's password sits under that network's name. Each call replaces activator with a new
     * instance, and createQRCode reports back through onQRCodeSuccess.
     */
    public void createActivator() {
        String token = PrefsUtil.getInstance().getString("tuya_token");
        String ssid = PrefsUtil.getInstance().getString("tuya_ssid");
        String wifiPwd = PrefsUtil.getInstance().getString(ssid);
        TuyaCameraActivatorBuilder activatorBuilder = new TuyaCameraActivatorBuilder()
                .setToken(token)
                .setPassword(wifiPwd)
                .setSsid(ssid)//wifi名称
                .setListener(activatorListener);
        activator = TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(activatorBuilder);
        activator.createQRCode();
    }

    /**
     * Requires createActivator to have run, since activator is assigned only there.
     */
    public void startActivator() {
        activator.start();
    }

    /**
     * Finds the first device in the stored home whose product category is "sp" and requests its
     * config from the "tuya.m.ipc.config.get" API, version "1.0". It then opens TuyaCameraActivity
     * with the P2P id, password, local key and device id, and closes this screen. The break sends
     * at most one config request; a home with no such device does nothing.
     */
    public void fetchHomeDetail() {
        long homeId = PrefsUtil.getInstance().getLong("homeid");
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Logger2.error("HomeBean= " + bean.getName());
                List<DeviceBean> deviceList = bean.getDeviceList();
                for (DeviceBean dev : deviceList) {
                    Logger2.error("设备类型= " + dev.getProductBean().getCategory());
                    if (dev.getProductBean().getCategory().equals("sp")) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("devId", dev.devId);
                        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get", "1.0", params, new IRequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Logger2.error("获取设备参数成功");
                                // The result is converted with toString() and parsed into
                                // CameraConfig; the "p2pWd" extra carries the config's password.
                                CameraConfig config = new Gson().fromJson(result.toString(), CameraConfig.class);
                                Intent intent = new Intent(TuyaAddCameraActivity.this, TuyaCameraActivity.class);
                                intent.putExtra("p2pId", config.getP2pId());
                                intent.putExtra("p2pWd", config.getPassword());
                                intent.putExtra("localKey", dev.getLocalKey());
                                intent.putExtra("device_id", dev.devId);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                Logger2.error("newHomeInstance had onFailure");
                            }
                        });
                        break;
                    }

                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Releases the activator, if one was created, on every path that closes the activity,
     * including back on page 0 and the hand-off in fetchHomeDetail.
     */
    @Override
    public void finish() {
        if (activator != null) {
            activator.onDestroy();
        }
        super.finish();
    }

    /**
     * On page 4 activation is running, so leaving asks for confirmation and, if confirmed, stops
     * it and returns to page 0. Back on page 0 closes the screen; on any other page it steps back
     * one page.
     */
    @Override
    public void onBackPressed() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("正在配网操作，是否退出？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activator.stop();
                    viewPager.setCurrentItem(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (currentItem == 0) {
            finish();
        } else {
            // Stepping back re-enters the previous page and runs its onPageSelected work; for
            // example, 5 → 4 calls startActivator again and 3 → 2 fetches a new token.
            currentItem--;
            viewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Restarts the first page's animation each time the activity resumes; it relies on firstPage
     * having been created in initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        firstPage.startAnimation();
    }

}
