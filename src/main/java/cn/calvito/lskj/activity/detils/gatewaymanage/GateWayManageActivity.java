/*
 * Lists the local, legacy and remote gateways, lets the user rename one, view who it is shared
 * with, and pull down to re-query the list. A LAN listener, added in initData and onResume and
 * removed in finish and onDestroy, refreshes the list adapter or starts a pending bind as LAN
 * events arrive. fetchShareUserData fills memberData per gateway on a background thread, from the
 * cloud API or from UserApi, and onGatewayUpdated reads it to show the member list. A rename goes
 * from onGatewaySelected through the delegate's dialog to onNameConfirmed, and a later subject-2
 * LAN update copies newName onto the application's current gateway.
 */
package cn.calvito.lskj.activity.detils.gatewaymanage;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.listener.GatewayListener;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.adapter.GatewayCallback;
import cn.calvito.lskj.adapter.GatewayListAdapter;
import cn.calvito.lskj.adapter.GatewayUpdateListener;
import cn.calvito.lskj.dialog.GatewayBackupDialog;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.BindUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.quanofen.domain.ResponseMember;
import com.quanofen.service.api.GatewayApi;
import com.calvito.lskj_base.base.PreBase;
import com.calvito.lskj_base.dialog.UserListDialog;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GateWayManageActivity extends AppCompatActivityPresenter<GatewayManageView> implements View.OnClickListener, GatewayCallback, GatewayUpdateListener, GatewayNameCallback {
    /**
     * Created in initViews; gateway callbacks post UI work through it, and finish clears its
     * pending callbacks.
     */
    static Handler uiHandler;
    /**
     * Set in onGatewaySelected; it is the gateway that the next confirmed rename targets.
     */
    GatewayInfo currentGateway;
    /**
     * The last name sent by onNameConfirmed, applied to the application's gateway when subject 2
     * arrives for the same id.
     */
    String newName = "";
    GatewayListAdapter gatewayAdapter;
    /**
     * Replaced by a fresh map at each fetch; writers and the reader in onGatewayUpdated lock the
     * map object itself, so a reader must take the reference before locking.
     */
    HashMap<String, List<PreBase>> memberData;
    /**
     * Gate for pull-to-refresh, switched by dispatchTouchEvent according to how far the finger has
     * dragged.
     */
    boolean refreshEnabled = true;
    private int touchStartY;
    private UserListDialog memberDialog;
    private ObserverAdapter lanListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object obj, int subjectId) {
            switch (subjectId) {
                // Renames the application's copy only when its id matches the gateway being
                // renamed; the list is not refreshed while BindUtils is binding.
                case 2:
                    if (MyApplication.instance.currentGateway != null && currentGateway != null && currentGateway.getId().equals(MyApplication.instance.currentGateway.getId())) {
                        MyApplication.instance.currentGateway.setTitle(newName);
                    }

                    if (!BindUtils.binding) {
                        gatewayAdapter.refreshList();
                    }
                    break;
                // Starts a pending bind if the adapter is binding; otherwise refreshes only after
                // a reconnect or when the list is empty, clearing the reconnect flag first so that
                // it happens once.
                case 995:
                    if (gatewayAdapter != null) {
                        if (gatewayAdapter.binding) {
                            Logger2.error("[BindUtils]连接上了，开始绑定");
                            gatewayAdapter.startBind();
                        } else if (gatewayAdapter.reconnecting || gatewayAdapter.getCount() == 0) {
                            gatewayAdapter.reconnecting = false;
                            gatewayAdapter.refreshList();
                        }
                    }
                    break;
                // Refreshes the list unless the adapter is in the middle of a bind.
                case 996:
                    if (!gatewayAdapter.binding) {
                        gatewayAdapter.refreshList();
                    }
                    break;
            }
        }
    };

    /**
     * 获取关联我的用户数据
     *
     * @param start_by 什么引起的
     */
    private void fetchShareUserData(String start_by) {
        Logger2.error("[getShareUserData] start by " + start_by);
        // The new map is published before the thread starts, so onGatewayUpdated sees it empty
        // until results arrive and shows the no-data toast for gateways still loading.
        final HashMap<String, List<PreBase>> fetched = new HashMap<>();
        memberData = fetched;
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < MyApplication.instance.getLocalGateways().size(); i++) {
                    final GatewayInfo info = MyApplication.instance.getLocalGateways().get(i);
                    // Gateways whose right flag is -1 or 1 get no member list and so never have an
                    // entry in the map.
                    if (info.getRight_flag().equals("-1") || info.getRight_flag().equals("1")) {
                        continue;
                    }

                    // In cloud mode the query is asynchronous and the loop moves on at once; each
                    // result lands in fetched whenever its callback fires, possibly after this
                    // thread has ended.
                    if (MyApplication.cloudEnabled) {
                        GatewayApi.querySharing(info.getId(), SdkApplication.getInstance().getToken(), new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                Logger2.error("queryGateWayMember onFailure：" + e.getMessage());
                            }

                            @Override
                            public void onSuccess(String s) {
                                Logger2.error("queryGateWayMember onSuccess：" + s);
                                try {
                                    Gson gson = new Gson();
                                    ResponseMember responseMember = gson.fromJson(s, ResponseMember.class);
                                    if (responseMember.isSuccess()) {
                                        List<PreBase> prebases = new ArrayList<>();
                                        for (ResponseMember.ResultBean resultBean : responseMember.getResult()) {
                                            PreBase base = new PreBase();
                                            base.setUserid(resultBean.getUid());
                                            base.setNickname(resultBean.getUsername());
                                            // rightType 1 becomes flag 0 and any other value
                                            // becomes 1; cloud results keep their server order and
                                            // are not reordered.
                                            base.setRight_flag(resultBean.getRightType() == 1 ? "0" : "1");
                                            prebases.add(base);
                                        }
                                        // Writes hold the map's lock, the same lock
                                        // onGatewayUpdated takes to read it.
                                        synchronized (fetched) {
                                            fetched.put(info.getId(), prebases);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        continue;
                    }
                    JSONArray jsonArray = null;
                    try {
                        // A failed query skips this gateway, leaving no entry, so its member
                        // dialog later reports no data.
                        jsonArray = UserApi.getSharedDevices(info.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    List<PreBase> prebases = new ArrayList<>();
                    for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                        try {
                            PreBase pre = new PreBase();
                            // A malformed entry is dropped on its own without losing the rest; a
                            // missing nickname falls back to the un_setting string.
                            JSONObject object = (JSONObject) jsonArray.get(i1);
                            String userId = object.getString("userid");
                            String rightFlag = object.getString("right_flag");
                            pre.setNickname(object.has("nickname") ? object.getString("nickname") : getString(R.string.un_setting));
                            pre.setUserid(userId);
                            pre.setRight_flag(rightFlag);
                            prebases.add(pre);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // move entries with right flag "0" to the front
                    for (int i2 = 0; i2 < prebases.size(); i2++) {
                        // Each flag-0 entry is moved to index 0 in turn, so later ones end up
                        // before earlier ones; for example [A1, B0, C0] becomes [B0, A1, C0] and
                        // then [C0, B0, A1]. Moving shifts only earlier entries up by one, so the
                        // index after i2 is unchanged and no entry is visited twice.
                        if (prebases.get(i2).getRight_flag().equals("0")) {
                            if (i2 != 0) {
                                PreBase pre = prebases.get(i2);
                                prebases.remove(i2);
                                prebases.add(0, pre);
                            }
                        }
                    }
                    synchronized (fetched) {
                        fetched.put(info.getId(), prebases);
                    }
                }
            }
        }.start();

    }

    /**
     * Asks the gateway SDK for a fresh list; the result is posted through uiHandler, and the null
     * checks skip the work once the adapter or layout is gone.
     */
    final void queryGateways() {
        GatewayCommandSender.getInstance().sendDeviceCommand(new GatewayListener() {
            @Override
            public void onGatewaysUpdated(ArrayList<GatewayInfo> manageableGateways,
                                          ArrayList<GatewayInfo> remoteGateways, ArrayList<GatewayInfo> lanGateways) {
                if (uiHandler != null)
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gatewayAdapter != null && delegate != null && delegate.refreshLayout != null) {
                                gatewayAdapter.refreshList();
                                delegate.refreshLayout.refreshComplete();
                            }
                        }
                    });
            }
        }, true);
    }

    @Override
    protected Class getDelegateClass() {
        return GatewayManageView.class;
    }

    @Override
    public void onGatewaySelected(GatewayInfo gateway) {
        currentGateway = gateway;
        // Legacy gateways cannot be renamed; any other gateway gets the dialog prefilled with its
        // current title and the cursor at the end.
        if (!MyApplication.instance.getLegacyGateways().contains(gateway)) {
            delegate.nameEdit.setText(currentGateway.getTitle());
            delegate.nameEdit.setSelection(currentGateway.getTitle().length());
            delegate.dialog.show();
        } else {
            SingleToast.getInstance().showResToast(getApplicationContext(), R.string.gateway_no_power_hint);
        }
    }

    @Override
    public void onNameConfirmed(String as_name) {
        // The name is only stored and sent here; the displayed title changes when the LAN listener
        // reports subject 2.
        newName = as_name;
        // 将网关改名
        GatewayCommandSender.getInstance().sendSecondary(currentGateway, as_name);
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_gateway_manage);
        delegate.setTitle(getString(R.string.gateway_manage));
        // Must exist before the pull handler and queryGateways post to it.
        uiHandler = new Handler();

        delegate.refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to the top and dispatchTouchEvent
                // has seen a long enough downward drag.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, delegate.listView, header)
                        && refreshEnabled;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends the refresh animation after 3 seconds even if no gateway update arrives; a
                // reply through queryGateways may end it sooner.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delegate.refreshLayout.refreshComplete();
                    }
                }, 3000);
                queryGateways();
            }
        });
        delegate.refreshLayout.setLastUpdateTimeRelateObject(this);

        // The adapter gets a new list holding local, then legacy, then remote gateways as they are
        // at this moment.
        List<GatewayInfo> gatewayList = new ArrayList<>();
        gatewayList.addAll(MyApplication.instance.getLocalGateways());
        gatewayList.addAll(MyApplication.instance.getLegacyGateways());
        gatewayList.addAll(MyApplication.instance.getRemoteGateways());
        gatewayAdapter = new GatewayListAdapter(this, gatewayList);
        delegate.listView.setAdapter(gatewayAdapter);

        gatewayAdapter.setUnbindListener(this);
        delegate.autoRemoteLayout.setVisibility(View.GONE);

        ImageView helpIv = new ImageView(this);
        helpIv.setImageResource(R.drawable.ic_help_white_48px);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        // The help icon sits at the right end of the toolbar with a 16 dp margin.
        lp.rightMargin = DensityUtil.dpToPx(this, 16);
        helpIv.setLayoutParams(lp);
        helpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page gets the country code as its language parameter.
                String url = "http://service.example/native/app/help/OpenRemote.php?language=" + CalvitoUtils.getCountryCode();
                Logger2.error("url:" + url);
                Intent i = new Intent(GateWayManageActivity.this, HelpActivity.class);
                i.putExtra("URL", url);
                startActivity(i);
            }
        });
        delegate.toolbar.addView(helpIv);
    }


    @Override
    public void onGatewayRemoved(GatewayInfo gateway) {
        // Removal is handed to a GatewayBackupDialog built for that gateway.
        GatewayBackupDialog backupDialog = new GatewayBackupDialog(this, gateway);
        backupDialog.show();
    }

    @Override
    protected void initData() {
        // Also added in onResume; it is removed in both finish and onDestroy.
        LanServiceManager.getInstance(this).addListener(lanListener);
        delegate.setListener(this);
        gatewayAdapter.setActionListener(this);
        delegate.autoRemoteCheckBox.setOnClickListener(this);
    }

    @Override
    public void onGatewayUpdated(GatewayInfo gateway) {
        // Copying the field first keeps the lock and the read on the same map even if a new fetch
        // swaps memberData meanwhile.
        HashMap<String, List<PreBase>> shared = memberData;
        List<PreBase> data;
        synchronized (shared) {
            data = shared.get(gateway.getId());
        }
        // null means the fetch for this gateway has not finished, failed, or skipped it because of
        // its right flag.
        if (data != null) {
            memberDialog = new UserListDialog(this, gateway, data);
            memberDialog.show();
        } else {
            ToastUtil.showText(getString(R.string.not_get_data));
        }
    }

    @Override
    public void onRefresh() {
        // Re-fetches shared-user data; the label is only written to the log.
        fetchShareUserData("onBindSuccess");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the finger went down and blocks pulling until it has moved more
                // than 300 px downward.
                touchStartY = (int) ev.getRawY();
                refreshEnabled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                refreshEnabled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured in raw pixels from the touch-down point; starting at y=200, a move to
                // 450 is 250 and keeps refresh off, while 520 is 320 and allows it.
                if (ev.getRawY() - touchStartY > 300) {
                    refreshEnabled = true;
                } else {
                    refreshEnabled = false;
                }
                break;
        }
        // The event always goes on to the normal dispatch; this method only switches
        // refreshEnabled.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Clears the SDK flag for this screen, drops the LAN listener and removes every pending
        // callback on the shared handler before closing.
        SdkApplication.getInstance().inGatewayManage = false;
        LanServiceManager.getInstance(this).removeListener(lanListener);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_auto_remote:
                // Stores 1 when checked and 0 otherwise under the key ARIsCloes2.
                PrefsUtil.getInstance().putValue("ARIsCloes2", delegate.autoRemoteCheckBox.isChecked() ? 1 : 0);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_safe_center, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        if (gatewayAdapter != null) {
            // Drops the adapter's context and resets both BindUtils flags, so a bind or unbind in
            // progress does not carry over to the next screen.
            gatewayAdapter.setContext(null);
        }
        BindUtils.binding = false;
        BindUtils.unbinding = false;
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the FlowerCollector.onResume call in onResume.
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground refreshes the SDK gateway state, adds the LAN listener
        // again and restarts the member fetch.
        cn.calvito.le_android_sdk.gateway.GatewayApi.getInstance().refresh();
        FlowerCollector.onResume(this);
        LanServiceManager.getInstance(this).addListener(lanListener);

        fetchShareUserData("onResume");
    }
}
