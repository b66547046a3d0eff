/*
 * Shows which users one device is shared with, and lets the user add or remove those shares
 * through the Tuya home SDK. onCreate reads the device id from the intent, attaches an empty
 * SharedUserAdapter to the list and calls loadShareList, which switches between the list layout
 * and the empty layout. To add a share, the code first looks up the account's homes, finds each
 * home whose device list holds this device and shares the device from that home. When the account
 * has no homes, it creates one and shares from it. Every successful add or remove runs
 * loadShareList again, so the list follows the server's state.
 */
package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.ColorRes2;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.adapter.SharedUserAdapter;

import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends AppCompatActivity {
    private ListView listView;
    SharedUserAdapter adapter;
    /**
     * loadShareList makes exactly one of these two views visible on each result, success or error.
     */
    View emptyView, listLayout;
    /**
     * Device id from the "device_id" intent extra. It is used for the share-list query, for
     * matching devices inside each home, and as the only entry of the device list passed when
     * sharing.
     */
    String deviceId;
    private ITuyaDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityShareList);

        findViewById(ViewIds.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceId = getIntent().getStringExtra("device_id");
        device = TuyaHomeSdk.newDeviceInstance(deviceId);
        emptyView = findViewById(ViewIds.emptyLayout);
        listLayout = findViewById(ViewIds.listLayout);
        listView = (ListView) findViewById(ViewIds.shareList);
        // The adapter starts empty and only receives users through loadShareList.
        adapter = new SharedUserAdapter(getBaseContext());
        listView.setAdapter(adapter);

        // This first fetch completes asynchronously, so the list stays unfilled until the callback
        // runs.
        loadShareList();
        //添加共享
        findViewById(ViewIds.addShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareListActivity.this);
                builder.setTitle("添加共享");
                final EditText editText = new EditText(getBaseContext());
                editText.setTextColor(getResources().getColor(ColorRes2.colorText));
                editText.setHintTextColor(getResources().getColor(ColorRes2.colorText));
                // The left padding of 25 dp and the bottom padding of 8 dp are converted to pixels
                // for this screen.
                editText.setPadding(TuyaUtil.dip2px(getBaseContext(), 25), 0, 0, TuyaUtil.dip2px(getBaseContext(), 8));
                editText.setHint("输入手机号");
                builder.setView(editText);
                builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input shows a toast and stops. The positive
                        // button still closes the dialog, so the user has to open it again.
                        if (editText.getText().toString().trim().length() == 0) {
                            ToastUtil.showCenteredToast("请输入账号");
                            return;
                        }
                        // The share call takes a list of device ids; this screen passes a
                        // one-element list holding deviceId.
                        final List<String> devIds = new ArrayList<>();
                        devIds.add(deviceId);
                        // A share is created against a home id, so the account's homes are fetched
                        // first.
                        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                            @Override
                            public void onSuccess(List<HomeBean> homeBeans) {
                                if (homeBeans.size() > 0) {
                                    // Each pass starts its own asynchronous detail request, so
                                    // several homes give several independent callbacks. A share is
                                    // requested from every home whose device list contains
                                    // deviceId.
                                    for (HomeBean bean : homeBeans) {
                                        final HomeBean home = bean;
                                        TuyaHomeSdk.newHomeInstance(home.getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
                                            @Override
                                            public void onSuccess(HomeBean bean) {
                                                // Scans this home's devices in a straight line. The
                                                // first match requests the share and returns, which
                                                // ends the scan for this home only. Devices that
                                                // don't match just log, so a home without the device
                                                // does nothing more and shows no message.
                                                for (DeviceBean deviceBean : bean.getDeviceList()) {
                                                    if (deviceBean.getDevId().equals(deviceId)) {
                                                        Logger2.error("homeid query ok");
                                                        // The phone-number text is read again and trimmed
                                                        // when this callback runs, after the dialog has
                                                        // already closed.
                                                        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(bean.getHomeId(),
                                                                "86", editText.getText().toString().trim(),
                                                                devIds, new ITuyaResultCallback() {
                                                                    @Override
                                                                    public void onSuccess(Object result) {
                                                                        // The result is cast to SharedUserInfoBean, but it
                                                                        // is only used to trigger a reload of the list.
                                                                        onShareSuccess((SharedUserInfoBean) result);
                                                                    }

                                                                    @Override
                                                                    public void onError(String errorCode, String errorMsg) {
                                                                        ToastUtil.showCenteredToast("操作失败:" + errorCode);
                                                                    }

                                                                    public void onShareSuccess(SharedUserInfoBean sharedUserInfoBean) {
                                                                        loadShareList();
                                                                    }
                                                                });
                                                        return;
                                                    } else {
                                                        Logger2.error("no devId ");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMsg) {
                                                ToastUtil.showCenteredToast("操作失败:S");
                                            }

                                        });
                                    }

                                } else {
                                    // With no homes on the account, a home is created so there is
                                    // an id to share from.
                                    Logger2.error("homeid == 0");
                                    // The new home gets a single room named "home".
                                    List<String> rooms = new ArrayList<>();
                                    rooms.add("home");
                                    String name = PrefsUtil.getInstance().getString("tuya_name");
                                    // The home name is "camera-" followed by the stored
                                    // "tuya_name" preference; for example, a stored "abc" gives
                                    // "camera-abc".
                                    TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + name, 0, 0, "",
                                            rooms, new ITuyaHomeResultCallback() {
                                                @Override
                                                public void onSuccess(final HomeBean newHome) {
                                                    // The new home's id is saved under the "homeid"
                                                    // preference before the device is shared from that
                                                    // home.
                                                    PrefsUtil.getInstance().putValue("homeid", newHome.getHomeId());
                                                    Logger2.error("homeid create ok");
                                                    TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(newHome.getHomeId(),
                                                            "86", editText.getText().toString().trim(),
                                                            devIds, new ITuyaResultCallback() {
                                                                @Override
                                                                public void onSuccess(Object result) {
                                                                    onShareSuccess((SharedUserInfoBean) result);
                                                                }

                                                                @Override
                                                                public void onError(String errorCode, String errorMsg) {
                                                                    ToastUtil.showCenteredToast("操作失败:" + errorCode);
                                                                }

                                                                public void onShareSuccess(SharedUserInfoBean sharedUserInfoBean) {
                                                                    loadShareList();
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMsg) {
                                                    Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                                                    ToastUtil.showCenteredToast("分享异常：" + errorMsg);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onError(String errorCode, String error) {
                                // A failed home query is only logged and shows no toast, so the
                                // dialog closes with no visible result.
                                Logger2.error("homeid query== " + errorCode + "----" + error);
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
                builder.create().show();
            }
        });

        // Long-pressing a row asks for confirmation, showing that user's remark name, and then
        // removes that member's share.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareListActivity.this);
                builder.setTitle("删除");
                builder.setMessage(adapter.getUser(position).getRemarkName());
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter is read again at confirm time using the captured position,
                        // so the member removed is whoever sits at that position when the user
                        // confirms.
                        TuyaHomeSdk.getDeviceShareInstance().removeUserShare(adapter.getUser(position).getMemeberId(), new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                loadShareList();
                            }

                            @Override
                            public void onError(String code, String error) {
                                ToastUtil.showCenteredToast("操作失败");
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
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
    }


    /**
     * Fetches the users this device is shared with and updates the screen. It runs at startup and
     * after each successful add or remove.
     */
    final void loadShareList() {
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(deviceId, new ITuyaResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The untyped SDK result is cast to a list of SharedUserInfoBean.
                showShareUsers((List<SharedUserInfoBean>) result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // A failed query is shown the same way as having no shares.
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            public void showShareUsers(List<SharedUserInfoBean> list) {
                // Only a non-empty list is handed to the adapter. An empty list hides the list
                // layout but leaves the adapter's previous users in place.
                if (list.size() > 0) {
                    listLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setUsers(list);
                } else {
                    listLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
