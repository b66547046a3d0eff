/*
 * Shows each gateway as a row in a list and turns the row's buttons into actions: sharing, turning
 * remote access on or off (bind or unbind), firmware update, feedback, rename and removal. Results
 * from BindUtils, the sharing request and a worker thread come back as numbered messages on one
 * handler, which closes the progress dialog, shows toasts, rebuilds the list and reconnects.
 * Binding a gateway that is not the connected one is done in steps: the adapter remembers the
 * earlier gateway and sends a heartbeat to the target. startBind then sends the bind command a
 * second later. On success, reconnectLast sends a heartbeat back to the remembered gateway. The
 * fields selectedGateway, pendingGateway, reconnectGateway and the binding flags carry this state
 * between clicks and handler messages.
 */
package cn.calvito.lskj.adapter;

import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarilin.view.CoverImageView;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.share.SharePreActivity;
import cn.calvito.lskj.activity.detils.share.XiaobiaoQrActivity;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.utils.BindUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.ToastUtils;
import cn.calvito.sdk.MyAES.AesCipher2;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.api.GatewayApi;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.ui.UpdateTcpGatewayActivity;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 列表显示网关信息
 */

public class GatewayListAdapter extends ViewHolderListAdapter<GatewayInfo> {

    /**
     * Each action icon comes in an enabled and a disabled form. convert always sets one of the
     * pair together with the matching text colour, because rows are recycled and would otherwise
     * keep the look of an earlier gateway.
     */
    private final Drawable shareIcon;
    private final Drawable shareIconDisabled;
    private final Drawable rememberIcon;
    private final Drawable rememberIconDisabled;
    private final Drawable xiaobaiIcon;
    private final Drawable xiaobaiIconDisabled;
    private final Drawable otherIcon;
    private final Drawable otherIconDisabled;
    private final int textColorNormal;
    private final int textColorDisabled;
    /**
     * Built once in the constructor and shared by all rows. convert replaces its OK listener on
     * every click, so the dialog acts on the row clicked last.
     */
    final Dialog bindDialog;
    /**
     * Replaced by a new loading dialog for each bind or unbind started while a gateway is
     * connected. Message codes 0, 7, 100, 101 and 103 dismiss it only if it is still showing.
     */
    Dialog progressDialog;
    /**
     * Set by shareGateway so the success message (code 3) can attach the gateway id to the share
     * screen. It is then cleared, which makes it good for one share.
     */
    GatewayInfo selectedGateway = null;
    /**
     * The gateway that a bind or unbind is running for. A failed unbind reads it to offer the
     * cloud unbind dialog, startBind reads it to send the delayed bind, and reconnectLast clears
     * it.
     */
    GatewayInfo pendingGateway = null;
    /**
     * The gateway that was connected before a bind to another gateway began. reconnectLast sends a
     * heartbeat to it once and then clears it.
     */
    GatewayInfo reconnectGateway = null;
    /**
     * binding is set once the heartbeat to the bind target has been sent, and is cleared by
     * startBind and reconnectLast. reconnecting is set when reconnectLast sends its heartbeat.
     * Both are public so code outside the adapter can read them.
     */
    public boolean binding, reconnecting;
    /**
     * Receives refresh after a bind, removal from the other button, and rename from the pen icon.
     * Each call checks for null, so no listener need be set.
     */
    GatewayCallback actionListener;
    /**
     * Receives the manage button click, but only on rows where sharing and managing are enabled.
     */
    GatewayUpdateListener unbindListener;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // setContext can set the context to null. Every case below needs a context, so
            // messages that arrive after that are dropped.
            if (context2 == null) {
                return;
            }
            Logger2.error("New Adapter handle:" + msg.what);
            switch (msg.what) {
                // Code 0 is the common end step: it rebuilds the rows from the application's
                // gateway lists and closes any progress dialog. Many cases below send it last.
                case 0:// 无参数
                    refreshList();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 2://网关分享失败，提示
                    // msg.obj holds the server error message, the exception message or the raw
                    // response, and it is appended straight to the failure text.
                    Toast.makeText(
                            context2,
                            context2.getString(R.string.gatewifi_share_fail) + msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                case 3://网关分享二维码生成成功，跳转到网关分享页面，并把二维码传过去
                    Intent intent = new Intent(context2, SharePreActivity.class);
                    // msg.obj is the response string that shareGateway classed as a success,
                    // passed on as the QR code.
                    intent.putExtra("qr_code", (String) msg.obj);
                    if (selectedGateway != null) {
                        intent.putExtra("gateInfoId", selectedGateway.getId());
                        selectedGateway = null;
                    }
                    context2.startActivity(intent);
                    break;
                case 4:
                    ToastUtils.showResText(R.string.hint_unbind_gateway_succee);
                    // After an unbind success, code 99 sends a device command after 500 ms, and
                    // code 0 refreshes the list after 2000 ms, so the refresh comes after the
                    // command.
                    handler.sendEmptyMessageDelayed(99, 500);
                    handler.sendEmptyMessageDelayed(0, 2000);
                    break;
                case 5://解绑
                    ToastUtils.showResText(R.string.hint_unbind_gateway_succee);

                    handler.sendEmptyMessage(0);
                    break;
                case 6://解绑失败
                    Bundle messageBundle = msg.getData();
                    if (messageBundle != null) {
                        String errorStr = messageBundle.getString("errorStr");
                        if (errorStr != null) {
                            // Upper-casing makes the match case-insensitive. For this error the
                            // user is offered the cloud unbind for pendingGateway instead of a
                            // plain failure toast.
                            if (errorStr.toUpperCase().contains("GATEWAY_OFFLINE")) {
                                //网关不在线，无法解绑，提示用户
                                showUnbindDialog(pendingGateway);
                            } else {
                                ToastUtils.showText(context2.getString(R.string.hint_unbind_fail) + " " + errorStr);
                            }
                        } else {
                            ToastUtils.showResText(R.string.hint_unbind_fail);
                        }
                    } else {
                        ToastUtils.showResText(R.string.hint_unbind_fail);
                    }

                    // Sent whether the unbind failed or not, so the checkbox goes back to the
                    // gateway's real bind state.
                    handler.sendEmptyMessage(0);
                    break;
                case 7:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 8://绑定成功,重连
                    // Code 8 is posted 400 ms after code 103, so the return to the earlier gateway
                    // starts after the bind success has been handled.
                    reconnectLast();
                    break;
                case 99:
                    GatewayCommandSender.getInstance().sendDeviceCommand(null, false);
                    break;
                case 100://绑定成功
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showText(context2.getString(R.string.lskj_bind_success));
                    refreshList();
                    if (actionListener != null) {
                        actionListener.onRefresh();
                    }
                    // Unlike code 103, this success path reconnects at once, with no delay.
                    reconnectLast();

                    break;
                case 101://绑定失败
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Bundle messageBundle2 = msg.getData();
                    if (messageBundle2 != null) {
                        String errorStr = messageBundle2.getString("errorStr");
                        if (errorStr != null) {
                            // These two error strings each get a dialog that cannot be cancelled
                            // and uses the matching resource text. Any other error string is shown
                            // after the generic bind-failure text.
                            if (errorStr.equals("20059")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context2);
                                builder.setTitle(context2.getText(R.string.hint_title));
                                builder.setMessage(context2.getString(R.string.error_20059));
                                builder.setPositiveButton(
                                        context2.getText(R.string.i_konw),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            } else if (errorStr.equals("20052")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context2);
                                builder.setTitle(context2.getText(R.string.hint_title));
                                builder.setMessage(R.string.error_20052);
                                builder.setPositiveButton(
                                        context2.getText(R.string.i_konw),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                ToastUtils.showText(context2.getString(R.string.hint_bind_fail) + " " + errorStr);
                            }
                        } else {
                            ToastUtils.showResText(R.string.hint_bind_fail);
                        }
                    } else {
                        ToastUtils.showResText(R.string.hint_bind_fail);
                    }

                    // Sent in every failure branch, so the list is refreshed after the dialog or
                    // toast.
                    handler.sendEmptyMessage(0);
                    break;
                case 103:
                    Logger2.error("[BindUtils]绑定成功");
                    // Marks the bind as done at application level. If no earlier gateway was
                    // remembered, the gateway connected now becomes the one to reconnect to.
                    SdkApplication.getInstance().bindCompleted = true;
                    if (reconnectGateway == null) {
                        reconnectGateway = SdkApplication.getInstance().currentGateway;
                    }
                    // The main LAN service is started again before the toast. The reconnect itself
                    // waits for code 8.
                    LanServiceManager.getInstance(context2).startMainService();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showText(context2.getString(R.string.lskj_bind_success));

                    if (actionListener != null) {
                        actionListener.onRefresh();
                    }
                    handler.sendEmptyMessageDelayed(8, 400);

                    break;
                default:
                    break;
            }
        }
    };
    Context context2;
    /**
     * true whenever MyApplication.lampCount is not 2. When true, rows enable the other button, and
     * on non-remote rows they also show the remote-access checkbox. Share and manage can be
     * enabled only when it is true.
     */
    private boolean noRemoteAccess = false;

    public GatewayListAdapter(Context context, List<GatewayInfo> list) {
        super(context, list, R.layout.item_new_gateway);
        context2 = context;
        // Read once here, so later changes to lampCount do not affect an adapter that already
        // exists.
        if (MyApplication.lampCount != 2) {
            noRemoteAccess = true;
        }

        shareIcon = loadDrawable(R.drawable.ic_share_btn);
        shareIconDisabled = loadDrawable(R.drawable.ic_share_btn_db);
        rememberIcon = loadDrawable(R.drawable.ic_rember_btn);
        rememberIconDisabled = loadDrawable(R.drawable.ic_rember_btn_db);
        xiaobaiIcon = loadDrawable(R.drawable.xiaobai);
        xiaobaiIconDisabled = loadDrawable(R.drawable.xiaobai_db);
        otherIcon = loadDrawable(R.drawable.ic_gateway_other);
        otherIconDisabled = loadDrawable(R.drawable.ic_gateway_other_db);
        // Resources.getColor(int) without a theme is the older API. It returns the colour as a
        // packed ARGB int.
        textColorNormal = context.getResources().getColor(R.color.base_txt666);
        textColorDisabled = context.getResources().getColor(R.color.txtDb);
        // The remote-access confirm dialog. Only its OK button is wired, inside convert.
        bindDialog = DialogUtils.createOpenRemoteDialog(context);
    }

    /**
     * Uses context2, which the constructor set two lines earlier. Bounds are set to the minimum
     * size because setCompoundDrawables draws a drawable only within its own bounds. Without them
     * the icons would not appear.
     */
    private Drawable loadDrawable(int resId) {
        Drawable shareIcon = context2.getResources().getDrawable(resId);
        shareIcon.setBounds(0, 0, shareIcon.getMinimumWidth(), shareIcon.getMinimumHeight());
        return shareIcon;
    }

    /**
     * Does nothing for a null gateway or a null context. A null gateway happens when an offline
     * unbind failure arrives after pendingGateway was cleared.
     */
    private void showUnbindDialog(final GatewayInfo info) {
        if (info == null) {
            return;
        }
        if (context2 == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context2);
        builder.setTitle(R.string.hint_title);
        builder.setMessage(R.string.app_net_error_and_is_unbind);
        builder.setPositiveButton(R.string.hint_upgrade_ok_skip_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The static flag is set before the call, so the remote-access checkbox
                        // refuses new clicks while this runs. BindUtils reports the result through
                        // the same handler.
                        BindUtils.unbinding = true;
                        BindUtils.bindCloud(context2, info, handler);
                        ToastUtils.showResText(R.string.hint_is_unbinging);
                        dialog.dismiss();
                    }
                });

        builder.setCancelable(false);
        builder.setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Saves the gateway for the success message and then asks for a sharing code by one of two
     * routes. Both end as code 3 (success, with the code as msg.obj) or code 2 (failure, with a
     * message) on the handler.
     */
    final void shareGateway(final GatewayInfo info) {
        selectedGateway = info;
        ToastUtil.showToast(R.string.hint_getting);
        if (SdkApplication.useIoteApi) {
            // With the cloud API the scanning app also uses, the server answers with JSON. Both the
            // error callback and a response with success false become code 2.
            GatewayApi.generateSharingCode(info.getId(), SdkApplication.getInstance().getToken(), new StringCallback() {
                @Override
                public void onError(AppException e) {
                    // Message.obtain reuses a pooled Message, which is cheaper than building a new
                    // one for each callback.
                    Message message = Message.obtain();
                    message.obj = e.getMessage();
                    message.what = 2;
                    handler.sendMessage(message);

                }

                @Override
                public void onSuccess(String result) {
                    Logger2.error("二维码：" + result);
                    Message message = Message.obtain();
                    message.obj = result;
                    int code;
                    // Parse errors and any other exception while reading the response also become
                    // code 2, with the exception message as the text.
                    try {
                        // 初始化Gson
                        Gson gson = new Gson();
                        ResponseMessage loginRes = gson.fromJson(result, ResponseMessage.class);

                        if (loginRes.isSuccess()) {
                            code = 3;
                        } else {
                            code = 2;
                            message.obj = loginRes.getErrorMsg();
                        }
                        message.what = code;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        message.what = 2;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            // With the old API, the request URL carries the session token and the current time
            // and is fetched on a worker thread.
            final String url = (ServerConfig.serverUrl + "/devices/share" + "?token="
                    + MyApplication.instance.getToken() + "&format=json&timestamp="
                    + System.currentTimeMillis() + "&device_id=" + info.getId());
            // The request runs off the calling thread. Only the resulting Message goes back to the
            // handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String content = AesCipher2
                            .decrypt(url);

                    Message message = Message.obtain();
                    message.obj = content;
                    // Null, empty, "{}", "[]" or any text that contains "errorCode" counts as
                    // failure (code 2). Any other content goes to code 3 as the QR code.
                    if (content == null || content.equals("{}") || content.equals("")
                            || content.equals("[]") || content.contains("errorCode")) {
                        message.what = 2;
                    } else {
                        message.what = 3;
                    }
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Restores the gateway cache for the current Wi-Fi SSID, then builds a new list in a fixed
     * order: local gateways sorted by MAC, then legacy gateways, then remote gateways.
     */
    public void refreshList() {
        Logger2.error("[NewGatewayListAdapter]update list");
        //恢复网关列表的缓存
        GatewayCacheCenter.getInstance().restoreCache(MyApplication.getInstance2().getWifiSsid());
        // A new list replaces the old one instead of clearing it. A reference to the earlier list
        // held elsewhere no longer matches what is shown.
        items = new ArrayList<>();
        items.addAll(CommandUtils.sortGatewaysByMac(MyApplication.instance.getLocalGateways()));
        items.addAll(MyApplication.instance.getLegacyGateways());
        items.addAll(MyApplication.instance.getRemoteGateways());
        notifyDataSetChanged();
    }


    /**
     * The context that the handler, dialogs and click listeners use from now on. Setting null
     * makes the handler ignore messages.
     */
    public void setContext(Context context) {
        context2 = context;
    }

    @Override
    public void convert(CommonViewHolder holder, final GatewayInfo info) {
        final TextView item_gateway_lan_txt = holder
                .getTextView(R.id.item_gateway_lan_txt);
        final TextView item_gateway_net_onoff_txt = holder
                .getTextView(R.id.item_gateway_net_onoff_txt);
        final TextView item_gateway_net_state_txt = holder
                .getTextView(R.id.item_gateway_net_state_txt);
        final TextView item_gateway_info_time_txt = holder
                .getTextView(R.id.item_gateway_info_time_txt);
        final TextView item_gateway_name_txt = holder
                .getTextView(R.id.item_gateway_name_txt);
        final CoverImageView iv_gateway_update = (CoverImageView) holder
                .getImageView(R.id.iv_gateway_update);
        final TextView item_gateway_id_txt = holder
                .getTextView(R.id.item_gateway_id_txt);
        final TextView item_gateway_ver_txt = holder
                .getTextView(R.id.item_gateway_ver_txt);
        final ImageView iv_gateway_rename_pen = (ImageView) holder
                .getView(R.id.iv_gateway_rename_pen);
        final TextView tv_open_remote = holder
                .getTextView(R.id.lskj_tv_open_remote);
        final TextView item_gateway_mac_txt = holder
                .getTextView(R.id.item_gateway_mac_txt);
        final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.getView(R.id.swml_gateway);
        final TextView tv_current = holder.getTextView(R.id.tv_current_txt);
        Button bt_gateway_feedback = (Button) holder.getView(R.id.btn_gateway_feedback);

        // A new SimpleDateFormat is created on each bind, which avoids sharing a formatter that is
        // not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd , HH:mm:ss").format(new Date(info.getRefreshTime()));
        // Cached entries show "(2): " and fresh ones "(1): ". A cached gateway therefore reads as
        // the update label, then "(2): ", then the formatted refresh time.
        String Str = info.isCache() ? "(2): " : "(1): ";
        item_gateway_info_time_txt.setText(context2.getString(R.string.app_update_txt) + Str + time);


        String mac = info.getMac();
        // The "current" label appears only on the row whose id equals the connected gateway's id.
        // With no connected gateway it is hidden.
        if (SdkApplication.getInstance().currentGateway != null && SdkApplication.getInstance().currentGateway.getId().equals(info.getId())) {
            tv_current.setVisibility(View.VISIBLE);
        } else {
            tv_current.setVisibility(View.GONE);
        }
        // An empty MAC hides the line. Otherwise the row shows MAC and IP together.
        if (!mac.equals("")) {
            item_gateway_mac_txt.setVisibility(View.VISIBLE);
            item_gateway_mac_txt.setText("Mac: " + info.getMac() + "  Ip: " + info.getIp());
        } else {
            item_gateway_mac_txt.setVisibility(View.GONE);
        }

        bt_gateway_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu before showing the dialog.
                swipeLayout.b();
                // Joins with dashes: the app tag, login name, device identifiers, gateway id,
                // version and MAC, cloud state in brackets, mode and status joined by "&" in
                // brackets, and the current time in milliseconds.
                String sign = ServerUrls.appTag + "-" + PrefsUtil.getInstance().getString("login_user_name") + "-" + com.quanofen.net.DeviceInfo.getImei() + com.quanofen.net.DeviceInfo.getAndroidId() + com.quanofen.net.DeviceInfo.getMacAddress() + "-" + info.getId() + "-" + info.getVer() + "-" + info.getMac() + "-[" + info.getCurrenCloudState() + "]-[" + info.getMode() + "&" + info.getStatus() + "]-" + System.currentTimeMillis();
                // Base64 with DEFAULT flags also adds line breaks to long output. The encoded text
                // is what the feedback dialog receives.
                sign = Base64.encodeToString(sign.getBytes(), Base64.DEFAULT);
                DialogUtils.createFeedbackDialog(context2, sign).show();
            }
        });


        final TextView tv_xiaobai = holder.getTextView(R.id.tv_xiaobai);
        final TextView tv_share_btn = holder.getTextView(R.id.tv_share_btn);
        final TextView tv_rember_btn = holder.getTextView(R.id.tv_rember_btn);
        final TextView tv_other = holder.getTextView(R.id.tv_other);

        // The other button removes the gateway through the listener only when noRemoteAccess is
        // true. Otherwise it only shows the must-login toast.
        if (noRemoteAccess) {
            tv_other.setCompoundDrawables(null, otherIcon, null, null);
            tv_other.setTextColor(textColorNormal);
            tv_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onGatewayRemoved(info);
                    }
                }
            });
        } else {
            tv_other.setCompoundDrawables(null, otherIconDisabled, null, null);
            tv_other.setTextColor(textColorDisabled);
            tv_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showText(context2.getString(R.string.app_backup_must_login));
                }
            });
        }



        // Share and manage work only when all of these hold: noRemoteAccess is true, an account is
        // set, the gateway is bound, and it is in the local list. Then right_flag "0" decides
        // between enabled buttons and the not-admin toasts.
        if (noRemoteAccess && MyApplication.getInstance().getCurrentAccount() != null && !"".equals(MyApplication.getInstance().getCurrentAccount()) && info.isBind() && MyApplication.instance.getLocalGateways().contains(info)) {
            // equals is called on right_flag, so a row that gets this far needs a non-null
            // right_flag.
            if (info.getRight_flag().equals("0")) {
                tv_share_btn.setCompoundDrawables(null, shareIcon, null, null);
                tv_share_btn.setTextColor(textColorNormal);
                tv_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shareGateway(info);

                    }
                });

                tv_rember_btn.setCompoundDrawables(null, rememberIcon, null, null);
                tv_rember_btn.setTextColor(textColorNormal);
                tv_rember_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unbindListener != null) {
                            unbindListener.onGatewayUpdated(info);
                        }
                    }
                });
            } else {
                tv_share_btn.setCompoundDrawables(null, shareIconDisabled, null, null);
                tv_share_btn.setTextColor(textColorDisabled);
                tv_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showText(context2.getString(R.string.not_admin_to_share));
                    }
                });

                tv_rember_btn.setCompoundDrawables(null, rememberIconDisabled, null, null);
                tv_rember_btn.setTextColor(textColorDisabled);
                tv_rember_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showText(context2.getString(R.string.not_admin_to_manger));
                    }
                });
            }
        } else {
            tv_share_btn.setCompoundDrawables(null, shareIconDisabled, null, null);
            tv_share_btn.setTextColor(textColorDisabled);
            tv_rember_btn.setCompoundDrawables(null, rememberIconDisabled, null, null);
            tv_rember_btn.setTextColor(textColorDisabled);
            // For the disabled case, the toast names the reason. Remote gateways show no-right
            // text, rows with noRemoteAccess true show no-remote text, and the rest show no-login
            // text.
            if (MyApplication.instance.getRemoteGateways().contains(info)) {
                tv_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ToastUtil.showText(context2.getString(R.string.no_right_to_share));

                    }
                });

                tv_rember_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ToastUtil.showText(context2.getString(R.string.no_right_to_manger));

                    }
                });
                // Remote gateways also get a disabled other button, and its listener is removed.
                // This overrides the setup made for the other button above.
                tv_other.setCompoundDrawables(null, otherIconDisabled, null, null);
                tv_other.setTextColor(textColorDisabled);
                tv_other.setOnClickListener(null);
            } else {
                if (noRemoteAccess) {
                    tv_share_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.showText(context2.getString(R.string.no_remote_to_share));
                        }
                    });
                    tv_rember_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.showText(context2.getString(R.string.no_remote_to_manger));
                        }
                    });
                } else {
                    tv_share_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.showText(context2.getString(R.string.no_login_to_share));
                        }
                    });
                    tv_rember_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.showText(context2.getString(R.string.no_login_to_mager));
                        }
                    });
                }

            }
        }

        // The QR button is disabled for remote gateways and for mode 2. Its toast is the
        // same-network hint for mode 2 and the no-right text otherwise. Enabled rows open the QR
        // screen with the gateway as an extra.
        if (MyApplication.analyticsEnabled) {
            if (MyApplication.instance.getRemoteGateways().contains(info) || info.getMode() == 2) {
                tv_xiaobai.setCompoundDrawables(null, xiaobaiIconDisabled, null, null);
                tv_xiaobai.setTextColor(textColorDisabled);

                tv_xiaobai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (info.getMode() == 2) {
                            ToastUtil.showText(context2.getString(R.string.app_hint_same_net));
                        } else {
                            ToastUtil.showText(context2.getString(R.string.no_right_to_share));
                        }

                    }
                });
            } else {
                tv_xiaobai.setCompoundDrawables(null, xiaobaiIcon, null, null);
                tv_xiaobai.setTextColor(textColorNormal);

                tv_xiaobai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context2, XiaobiaoQrActivity.class);
                        intent.putExtra("info", info);
                        context2.startActivity(intent);
                    }
                });
            }
        } else {
            tv_xiaobai.setVisibility(View.GONE);
        }
        final CheckBox cb_gateway_wifi = (CheckBox) holder
                .getView(R.id.item_gateway_wifi_cb);
        // The checkbox mirrors the bind state each time the row is drawn. Its click listener
        // undoes its own toggle, so only a refresh changes it.
        if (info.isBind) {
            cb_gateway_wifi.setChecked(true);
        } else {
            cb_gateway_wifi.setChecked(false);
        }

        // Mode 1 shows LAN and LAN state, mode 2 shows online/offline only, and mode 3 shows all
        // three. Online means status "1". Any other mode leaves the visibility the recycled row
        // already had.
        switch (info.getMode()) {
            case 1:
                item_gateway_lan_txt.setVisibility(View.VISIBLE);
                item_gateway_net_onoff_txt.setVisibility(View.GONE);
                item_gateway_net_state_txt.setVisibility(View.VISIBLE);
                break;
            case 2:
                item_gateway_lan_txt.setVisibility(View.GONE);
                item_gateway_net_onoff_txt.setVisibility(View.VISIBLE);
                item_gateway_net_state_txt.setVisibility(View.GONE);

                if (info.getStatus().equals("1")) {
                    item_gateway_net_onoff_txt.setText(R.string.remote_online);
                } else {
                    item_gateway_net_onoff_txt.setText(R.string.remote_offline);
                }
                break;
            case 3:
                item_gateway_lan_txt.setVisibility(View.VISIBLE);
                item_gateway_net_onoff_txt.setVisibility(View.VISIBLE);
                item_gateway_net_state_txt.setVisibility(View.VISIBLE);
                if (info.getStatus().equals("1")) {
                    item_gateway_net_onoff_txt.setText(R.string.remote_online);
                } else {
                    item_gateway_net_onoff_txt.setText(R.string.remote_offline);
                }
                break;
            default:
                break;
        }
        item_gateway_net_state_txt.setText(context2
                .getString(R.string.lan_state_txt)
                + "[" + info.getCurrenCloudState() + "]");
        item_gateway_name_txt.setText(info.getTitle());
        iv_gateway_rename_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onGatewaySelected(info);
                }
            }
        });

        // The update icon is shown when FirmwareManager reports an update. Its colour and click
        // action still depend on whether the gateway is remote, mode 2, or local.
        iv_gateway_update.setVisibility(FirmwareManager.getInstance().needsUpdate(info) ? View.VISIBLE : View.GONE);
        if (MyApplication.instance.getRemoteGateways().contains(info)) {
            iv_gateway_update.setOverlayColor(context2.getResources().getColor(R.color.theme_pager_item_desc_text));
            iv_gateway_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(context2).title(R.string.update_error_no_power)
                            .content(R.string.update_no_power_txt)
                            .positiveText(R.string.base_dialog_ok)
                            .show();
                }
            });
        } else {
            iv_gateway_update.setOverlayColor(context2.getResources().getColor(R.color.delete_red));
            if (info.getMode() == 2) {
                iv_gateway_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(context2).title(R.string.update_error_no_same_lan)
                                .content(R.string.update_error_no_same_lan_txt)
                                .positiveText(R.string.base_dialog_ok)
                                .show();
                    }
                });
            } else {
                iv_gateway_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The update screen opens only for the connected gateway. For another
                        // gateway the app switches to it and tells the user to connect first. With
                        // no connected gateway the click does nothing.
                        if (SdkApplication.instance.currentGateway != null) {
                            if (SdkApplication.instance.currentGateway.getId().equals(info.getId())) {
                                Intent intent = new Intent(context2, UpdateTcpGatewayActivity.class);
                                intent.putExtra("isTCP", true);
                                context2.startActivity(intent);
                            } else {
                                MyApplication.changeGateway(context2, info);
                                new MaterialDialog.Builder(context2).title(R.string.update_error_no_connect)
                                        .content(R.string.update_error_no_connect_txt)
                                        .positiveText(R.string.base_dialog_ok)
                                        .show();
                            }
                        }
                    }
                });
            }
        }

        // Remote gateways get a no-power suffix on the name, a muted colour, and no checkbox,
        // remote label or rename pen. Other rows get all three enabled again, because the row may
        // have been used for a remote gateway before.
        if (MyApplication.instance.getRemoteGateways().contains(info)) {
            item_gateway_name_txt.setText(info.getTitle() + "-" + context2.getString(R.string.no_power_txt));
            item_gateway_name_txt.setTextColor(context2.getResources().getColor(R.color.theme_pager_item_desc_text));
            tv_open_remote.setVisibility(View.GONE);
            // 隐藏掉关闭按钮
            cb_gateway_wifi.setVisibility(View.GONE);
            cb_gateway_wifi.setClickable(false);
            cb_gateway_wifi.setEnabled(false);
            iv_gateway_rename_pen.setVisibility(View.GONE);
        } else {
            item_gateway_name_txt.setTextColor(context2.getResources().getColor(R.color.theme_pager_item_text));
            cb_gateway_wifi.setClickable(true);
            cb_gateway_wifi.setEnabled(true);
            iv_gateway_rename_pen.setVisibility(View.VISIBLE);

            // The remote-access checkbox is offered only when noRemoteAccess is true. Rows whose
            // id equals this fixed value still get the listener, but the checkbox and label stay
            // hidden.
            if (noRemoteAccess) {
                if (info.getId().equals("0000000000000000")) {
                    cb_gateway_wifi.setVisibility(View.GONE);
                    tv_open_remote.setVisibility(View.GONE);
                } else {
                    tv_open_remote.setVisibility(View.VISIBLE);
                    cb_gateway_wifi.setVisibility(View.VISIBLE);
                }
                // 打开或关闭远程
                cb_gateway_wifi.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before onClick runs, so this puts it back. It
                        // changes only when the result message refreshes the list.
                        cb_gateway_wifi.setChecked(!cb_gateway_wifi.isChecked());
                        // BindUtils keeps static flags for a running bind or unbind. While either
                        // is set, the click shows which one is running and does nothing more.
                        if (BindUtils.binding || BindUtils.unbinding) {
                            if (BindUtils.binding) {
                                ToastUtils.showResText(R.string.hint_is_binding);
                            }
                            if (BindUtils.unbinding) {
                                ToastUtils.showResText(R.string.hint_is_unbinging);
                            }
                            return;
                        }
                        // Bind and unbind of the same gateway are throttled to one per 30 s, using
                        // a stored timestamp per gateway id. For example, 12000 ms after the last
                        // one, second is 12000, which is at most 30000, so the toast shows 30 - 12
                        // = 18 seconds.
                        long lastTime = PrefsUtil.getInstance().getLong("BindUnbind:" + info.getId());
                        long currentTime = System.currentTimeMillis();
                        long second = (currentTime - lastTime);
                        if (second <= 1000 * 30) {
                            try {
                                // If the formatted string throws, the same message is shown
                                // without the number.
                                ToastUtil.showText(context2.getString(R.string.app_hint_no_open_cloes_to_fast, (30 - (int) (second / 1000))));
                            } catch (Exception e) {
                                ToastUtil.showText(context2.getString(R.string.app_hint_no_open_cloes_to_fast));
                                e.printStackTrace();
                            }

                            return;
                        }
                        // Remote access needs a logged-in account. Without one, the user is told
                        // to restart and nothing is sent.
                        if (MyApplication.getInstance().getCurrentAccount() == null || MyApplication.getInstance().getCurrentAccount().equals("")) {
                            ToastUtil.showText(context2.getString(R.string.app_hint_restart));
                            return;
                        }
                        if (!info.isBind()) {
                            //点击后，进行绑定
                            bindDialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    bindDialog.dismiss();
                                    pendingGateway = info;
                                    BindUtils.binding = true;
                                    // If a gateway is connected but it is not this one, the
                                    // earlier gateway is remembered, a heartbeat goes to the
                                    // target and binding is set. The bind command itself is sent
                                    // later by startBind. Otherwise the bind is sent straight
                                    // away.
                                    if (MyApplication.gatewayConnected && (SdkApplication.getInstance().currentGateway == null || !SdkApplication.getInstance().currentGateway.equals(info))) {
                                        // 非当前局域网网关，本地存储的不是该网关
                                        if (SdkApplication.getInstance().currentGateway != null) {
                                            reconnectGateway = SdkApplication.getInstance().currentGateway;
                                        }
                                        Logger2.error("[BindUtils]绑定非当前网关，先连接该网关再发绑定指令");
                                        LanServiceManager.getInstance(context2).sendHeartbeat(pendingGateway);
                                        binding = true;
                                    } else {
                                        BindUtils.bindGateWay(context2, pendingGateway, handler);
                                    }
                                    // A blocking loading dialog is shown only while a gateway is
                                    // connected. Without a connection the user gets a toast, and
                                    // results still arrive on the handler.
                                    if (MyApplication.gatewayConnected) {
                                        progressDialog = DialogUtils.createLoadingDialog(context2, context2.getString(R.string.hint_is_binding));
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                    } else {
                                        ToastUtils.showResText(R.string.hint_is_binding);
                                    }
                                }
                            });
                            bindDialog.show();

                        } else {
                            if (MyApplication.gatewayConnected) {
                                //当前网关已登录，此处为云解绑
                                if (info.getRight_flag().equals("0") && info.getStatus() != null && info.getStatus().equals("2")) {
                                    showUnbindDialog(info);
                                    return;
                                } else if (PrefsUtil.getInstance().getInt("ARIsCloes2") == 1) {
                                    if (info.getMode() == 3) {
                                        if (!Logger2.enabled) {
                                            ToastUtil.showText(context2.getString(R.string.app_hint_cannot_unbind));
                                            return;
                                        }
                                    }
                                }
                            }

                            // pendingGateway is set before the unbind so a failure reporting the
                            // gateway as offline can offer the cloud unbind for it.
                            pendingGateway = info;
                            BindUtils.unbinding = true;
                            BindUtils.unBindGateWay(context2, info, handler);
                            if (MyApplication.gatewayConnected) {
                                progressDialog = DialogUtils.createLoadingDialog(context2, context2.getString(R.string.hint_is_unbinging));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                            } else {
                                ToastUtils.showResText(R.string.hint_is_unbinging);
                            }

                        }

                    }
                });
            } else {
                cb_gateway_wifi.setVisibility(View.GONE);
                tv_open_remote.setVisibility(View.GONE);
            }

        }
        item_gateway_id_txt.setText(context2.getString(R.string.gateway_id_txt)
                + info.getId());
        item_gateway_ver_txt.setText(context2
                .getString(R.string.gateway_ver_txt) + info.getVer());

    }

    public void setActionListener(GatewayCallback listener) {
        this.actionListener = listener;
    }

    public void setUnbindListener(GatewayUpdateListener listener) {
        this.unbindListener = listener;
    }

    /**
     * Does nothing unless a bind target is waiting. The target is read when the delayed task runs,
     * one second later, not when it is posted. If reconnectLast runs first and clears it, the bind
     * is sent with null.
     */
    public void startBind() {
        Logger2.error("startBind");
        if (pendingGateway != null) {
            binding = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BindUtils.bindGateWay(context2, pendingGateway, handler);
                }
            }, 1000);
        }
    }

    /**
     * Always clears the bind target. The heartbeat to the remembered gateway is sent at most once,
     * because reconnectGateway is cleared right after.
     */
    public void reconnectLast() {
        pendingGateway = null;
        if (reconnectGateway != null) {
            Logger2.error("重连网关：" + reconnectGateway.getTitle());
            LanServiceManager.getInstance(context2).sendHeartbeat(reconnectGateway);
            binding = false;
            reconnecting = true;
            reconnectGateway = null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

}
