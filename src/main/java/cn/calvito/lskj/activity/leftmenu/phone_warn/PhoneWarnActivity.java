/*
 * Manages the phone-alarm screen, which shows the user's phone number and remaining alarm count, a
 * checkbox for voice notifications and a recharge button. All asynchronous results come back as
 * messages to one Handler: UserApi delivers user info, PayUtils delivers the goods list, goods
 * fetch retries and payment outcomes, and the view's retry dialog asks for the loading spinner.
 * User info and the goods list can arrive in either order, and the goods dialog is built by
 * whichever message arrives second. Boolean flags gate the actions: clicks wait for infoLoaded,
 * toggles are dropped while a request is in flight, and a second purchase is refused once one has
 * started.
 */
package cn.calvito.lskj.activity.leftmenu.phone_warn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.adapter.GoodsClickListener;
import cn.calvito.lskj.base.Goods;
import cn.calvito.lskj.base.MyBaseDialog;
import cn.calvito.lskj.base.UserInfoBase;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.PayUtils;
import cn.calvito.lskj.utils.ToastUtils;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.lskj.utils.api.ResponseCallback;
import cn.calvito.lskj.utils.api.StringParser;

import com.deng.zndj.R;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PhoneWarnActivity extends AppCompatActivityPresenter<PhoneWarnView> implements View.OnClickListener, GoodsClickListener {
    /**
     * Set once a purchase has been started; while it is true, further goods taps only show the
     * in-progress toast.
     */
    private boolean recharging = false;
    /**
     * True while a voiceNotify update is in flight; toggles made meanwhile are ignored.
     */
    boolean requesting = false;
    /**
     * infoLoaded gates both buttons until message -1 has delivered user info.
     */
    boolean infoLoaded = false, pendingReload = false;
    /**
     * Counts goods-list retries for message 5. Retries continue while the count is below 4, and
     * each manual retry lowers it by one to allow one more automatic attempt.
     */
    int retryCount = 0;
    Dialog loadingDialog, bindDialog, rechargeDialog;
    List<Goods> goodsList = null;
    MyBaseDialog goodsDialog;
    UserInfoBase userInfo;
    boolean voiceNotifyEnabled;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 101 is sent by the view's retry dialog to show the spinner before it
                // fetches again.
                case 101: {
                    if (loadingDialog != null) {
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                    break;
                }
                // These payment result codes need no handling on this screen.
                case 0:
                case 1:
                case 2: {
                    break;
                }
                case 3: {
                    ToastUtils.showText("充值失败");
                    break;
                }
                // Message -1 carries the user info in msg.obj. If the goods list came first, the
                // goods dialog is built here; otherwise case 4 builds it.
                case -1: {
                    infoLoaded = true;
                    userInfo = (UserInfoBase) msg.obj;
                    if (goodsList != null) {
                        goodsDialog = DialogUtils.createSelectPhoneDialog(PhoneWarnActivity.this, goodsList, userInfo.getLoginname(), PhoneWarnActivity.this);
                    }
                    refreshView();
                    if (pendingReload) {
                        pendingReload = false;
                    }
                    // When voice notification is on and the current gateway is in mode 1, the user
                    // is prompted to bind the gateway.
                    if (userInfo.getVoiceNotify().equals("1")) {
                        if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.getMode() == 1) {
                            showBindDialog();
                        }
                    }
                    break;
                }
                // Message 4 carries the goods list in its Bundle. A non-null list refreshes the
                // app-wide cache, and a null one falls back to that cache; if both are null,
                // nothing more happens.
                case 4: {
                    goodsList = (List<Goods>) msg.getData().getSerializable("goods");
                    if (goodsList != null) {
                        MyApplication.goodsList = goodsList;
                    } else {
                        if (MyApplication.goodsList == null) {
                            break;
                        }
                        goodsList = MyApplication.goodsList;
                    }
                    if (userInfo != null) {
                        goodsDialog = DialogUtils.createSelectPhoneDialog(PhoneWarnActivity.this, goodsList, userInfo.getLoginname(), PhoneWarnActivity.this);
                    }
                    // The goods dialog replaces the spinner only while the spinner is showing,
                    // meaning the user is waiting after pressing retry or charge.
                    if (loadingDialog.isShowing()) {
                        if (goodsDialog != null) {
                            loadingDialog.dismiss();
                            goodsDialog.show();
                        }
                    }
                    break;
                }
                // Message 5 re-fetches the goods list. With retryCount at 3 it becomes 4 and
                // fetches once more; the next 5 then dismisses the spinner and shows the failure
                // toast.
                case 5: {
                    if (retryCount < 4) {
                        retryCount++;
                        PayUtils.fetchGoodsList(handler);
                    } else {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                showToast("获取失败,请检查网络或稍后再试...");
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Sends the requested voiceNotify value (1 for on, 0 for off) to the service URL. The checkbox
     * is set to the requested state only when the response contains "success".
     */
    private void updateVoiceNotify(final boolean enabled) {
        if (!requesting) {
            int value = 0;
            if (enabled) {
                voiceNotifyEnabled = true;
                value = 1;
            } else {
                voiceNotifyEnabled = false;
            }
            // Enabling the notification on a mode-1 gateway shows the bind prompt right away,
            // before the request is sent.
            if (value == 1) {
                if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.getMode() == 1) {
                    showBindDialog();
                }
            }
            requesting = true;
            String urlEnd = "token=" + MyApplication.instance.getToken() + "&format=json&timestamp=123456" + "&voiceNotify=" + value;
            OkHttpClient client = new OkHttpClient();
            StringParser stringParser = new StringParser();
            client.newCall(new Request.Builder().url(ServerUrls.getServiceUrl() + urlEnd).build()).enqueue(new ResponseCallback<String>(stringParser) {
                @Override
                public void onError(IOException e) {
                    requesting = false;
                }

                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        if (result.contains("success")) {
                            // voiceNotifyEnabled holds the state requested by this call, because
                            // onClick has already reverted the checkbox.
                            delegate.voiceNotifyCheckBox.setChecked(voiceNotifyEnabled);
                        }
                    }
                    requesting = false;
                }
            });
        }
    }

    /**
     * Fills the view from userInfo and is a no-op until both the delegate and the user info exist.
     * It only ever checks the box and never clears it.
     */
    final void refreshView() {
        if (delegate != null) {
            if (userInfo != null) {
                if ("1".equals(userInfo.getVoiceNotify())) {
                    delegate.voiceNotifyCheckBox.setChecked(true);
                }
                // The alarm count is parsed as an integer: "3" turns the text red, and "0" with
                // notification on also opens the recharge prompt.
                if (Integer.valueOf(userInfo.getVoiceNotifyCount()) < 5) {
                    delegate.warnCountView.setTextColor(getResources().getColor(R.color.red));
                    if ("1".equals(userInfo.getVoiceNotify())) {
                        delegate.voiceNotifyCheckBox.setChecked(true);
                        if (Integer.valueOf(userInfo.getVoiceNotifyCount()) == 0) {
                            showRechargeDialog();
                        }
                    }
                }
                delegate.phoneNumberView.setText(userInfo.getLoginname());
                delegate.warnCountView.setText(userInfo.getVoiceNotifyCount() + " 次");
            }
        }
    }

    /**
     * Built lazily and reused afterwards. Its charge button follows the same rules as the screen's
     * charge button, and it closes only once the goods list is available.
     */
    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = DialogUtils.createTwoButtonDialog(this, "提示", "当前警报剩余次数为0,检测到您开启电话通知,是否充值?", "取消", "充值");
            rechargeDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!infoLoaded) {
                        showToast("未获取完您的相关资料,请稍候再试");
                    } else {
                        if (goodsList==null){
                            retryCount--;
                            delegate.showRetryDialog(handler);
                        }else{
                            if (goodsDialog != null) {
                                goodsDialog.show();
                            }
                            rechargeDialog.dismiss();
                        }

                    }
                }
            });
        }
        if (rechargeDialog != null) {
            if (!rechargeDialog.isShowing()) {
                rechargeDialog.show();
            }
        }
    }

    /**
     * Created on the first call and shown on every call. Its confirm button opens the gateway
     * management screen.
     */
    final void showBindDialog() {
        if (bindDialog == null) {
            bindDialog = DialogUtils.createTwoButtonDialog(this, "提示", "您还没有绑定当前网关,语音报警电话功能将不会触发,是否去绑定该网关?",
                    "知道了", "去绑定");
            bindDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhoneWarnActivity.this, GateWayManageActivity.class));
                    bindDialog.dismiss();
                }
            });
        }
        bindDialog.show();
    }

    /**
     * Runs from both onRestart and onResume. Clearing updateAvailable first means the second call
     * of a restart only dismisses the spinner.
     */
    private void refreshOnResume() {
        if (MyApplication.updateAvailable) {
            MyApplication.updateAvailable = false;
            pendingReload = true;
            UserApi.requestUserInfo(handler);
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected Class<PhoneWarnView> getDelegateClass() {
        return PhoneWarnView.class;
    }

    @Override
    protected void initViews() {
        super.initViews();
        delegate.inflateContent(R.layout.activity_phone_warn);
        delegate.setTitle("电话报警");
        delegate.chargeButton.setOnClickListener(this);
        delegate.voiceNotifyCheckBox.setOnClickListener(this);
        // An 80-by-80 spinner without text that the user cannot dismiss by touching outside it.
        loadingDialog = DialogUtils.createSizedLayoutDialog(this, R.layout.dialog_loading_no_text, 80, 80);
        loadingDialog.setCanceledOnTouchOutside(false);
        delegate.phoneNumberView.setText(UserInfoCenter.getInstance().getLoginame());
        UserApi.requestUserInfo(handler);
        // 从服务器请求商品列表
        if (MyApplication.goodsList == null) {
            PayUtils.fetchGoodsList(handler);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void finish() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge_phone:
                if (!infoLoaded) {
                    showToast("未获取完您的相关资料,请稍候再试");
                    return;
                }
                // With no goods list, the retry dialog is offered, and the count is lowered so
                // that case 5 allows one more automatic attempt.
                if (goodsList==null){
                    retryCount--;
                    delegate.showRetryDialog(handler);
                }else{
                    if (goodsDialog != null) {
                        goodsDialog.show();
                    }
                }
                break;
            case R.id.cb_is_open_phone_warn:
                if (!infoLoaded) {
                    showToast("未获取完您的相关资料,请稍候再试");
                    return;
                }
                if (delegate.voiceNotifyCheckBox.isChecked()) {
                    updateVoiceNotify(true);
                } else {
                    updateVoiceNotify(false);
                }
                delegate.voiceNotifyCheckBox.setChecked(!delegate.voiceNotifyCheckBox.isChecked());
                break;
        }
    }

    /**
     * 商品选中充值回调
     */
    @Override
    public void onClick(Goods goods) {
        // Purchases require loaded user info and no purchase already started.
        if (!recharging && userInfo != null) {
            recharging = true;
            MyApplication.updateAvailable = false;
            try {
                // The current alarm count is stored app-wide before payment. A non-numeric count
                // is only logged and the payment still proceeds.
                MyApplication.sceneCount = Integer.valueOf((userInfo.getVoiceNotifyCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog.show();
            goodsDialog.clear();// 清空界面
            // The outcome of the payment comes back to the handler as a message code, for example
            // 3 for failure.
            PayUtils.requestGoodsPayment(goods, handler);// 请求支付
        } else {
            showToast("正在充值中,请稍候...");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshOnResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }
}
