package cn.calvito.lskj.activity.leftmenu.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.protocol.FileUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.activity.leftmenu.setting.IntroduceActivity;
import cn.calvito.lskj.activity.leftmenu.setting.NotificationActivity;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.helper.update.UpdateChecker;

/**
 * Handles the About screen's taps, listening on the widgets that AboutView exposes.
 */
public class AboutActivity extends AppCompatActivityPresenter<AboutView> implements View.OnClickListener {


    private String testServerLabel;

    private String formalServerLabel;
    private int pendingCount = 0;
    //连续点击20次设置图标，操作服务器配置状态
    private int clickCount = 0;
    private boolean checkFlag = false;

    //法律条文网址
    private final String legalUrl = "http://legal.example/other/android_legal.html";
    /**
     * True for 2 seconds after an update check starts, so repeated taps show a hint instead of
     * starting another check.
     */
    boolean checkingUpdate;

    /**
     * 获取版本号
     *
     * @return the version name
     */
    private String getVersionName() {
        // Stays empty if the package lookup fails, so the version label then shows only the app
        // name and a space.
        String verName = "";
        PackageManager packageManager = getPackageManager();


        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    @Override
    protected Class<AboutView> getDelegateClass() {
        return AboutView.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_about);
        delegate.setTitle(getString(R.string.activity_about_title));
        delegate.versionText.setText(getString(R.string.app_name) + " " + getVersionName());
        delegate.buildText.setText("[Build] 20190826#1356");
        // Package names containing "kld" hide the introduction entry.
        if (getPackageName().contains("kld")) {
            delegate.introduceText.setVisibility(View.GONE);
        }
        testServerLabel = "当前:新服务器（内测中）";
        formalServerLabel = "当前:正式服务器";

    }

    @Override
    protected void initData() {
        delegate.introduceText.setOnClickListener(this);
        delegate.messageText.setOnClickListener(this);
        delegate.updateButton.setOnClickListener(this);
        delegate.clauseText.setOnClickListener(this);
        delegate.legalText.setOnClickListener(this);
        delegate.sendGatewayButton.setOnClickListener(this);
        delegate.saveAppButton.setOnClickListener(this);
        // Only packages containing "lskj" get the tap counter on the icon and the legal link.
        // Others hide the legal link, and "mnclighting" builds instead get a long press that
        // stores IS_CLEAR_FILTERNAME and empties SdkApplication.filterNames.
        if (MyApplication.getInstance().getPackageName().contains("lskj")) {
            delegate.aboutIcon.setOnClickListener(this);
            delegate.legalText.setVisibility(View.VISIBLE);
        } else {
            if (getPackageName().contains("mnclighting")) {
                //展厅模式长按事件
                delegate.aboutIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ToastUtil.showText("展厅模式");
                        PrefsUtil.getInstance().putValue("IS_CLEAR_FILTERNAME", true);
                        SdkApplication.filterNames.clear();
                        return true;
                    }
                });
            }
            delegate.legalText.setVisibility(View.GONE);
        }

        delegate.serverLayout.setOnClickListener(this);
        boolean isLogDebug = PrefsUtil.getInstance().getBoolean("IS_DEBUG");
        // The box starts from the stored IS_DEBUG value. The listener is added only at the end of
        // initData, so this initial setChecked writes nothing back.
        delegate.debugModeCheck.setChecked(isLogDebug);

        TextView tv = (TextView) findViewById(R.id.txt_privacy);
        // "cn.calvito.qm" replaces the update button with a fixed privacy-policy link.
        if (getPackageName().equals("cn.calvito.qm")) {
            delegate.updateButton.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AboutActivity.this, HelpActivity.class);
                    intent.putExtra("URL", "http://vendor.example/privacy/app_privacy_TW.html");
                    intent.putExtra("title", "Privacy policy");
                    startActivity(intent);
                }
            });
        } else {
            delegate.updateButton.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }
        // Runs after the package check, so it hides the update button for any package and replaces
        // the privacy link's click listener, including the one set for "cn.calvito.qm".
        if (MyApplication.mqttEnabled || MyApplication.ledDebugMode) {
            delegate.updateButton.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AboutActivity.this, HelpActivity.class);
                    // The app name and a fixed string are appended as the context and bb query
                    // parameters.
                    intent.putExtra(
                            "URL",
                            "http://www.vendor.example/privacy/common_privacy.php?context="
                                    + getString(R.string.app_name) + "&bb=" + "我司");
                    intent.putExtra("title", "Privacy policy");
                    startActivity(intent);
                }
            });
        }

        delegate.debugModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.getInstance().putValue("IS_DEBUG", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_about_introduce_txt:
                intent = new Intent(this, IntroduceActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_about_message_txt:
                intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_about_update_btn:
                String tipHint;
                // A network type of 0 is treated as no connection and only shows a hint.
                if (NetworkUtil.getNetworkType(this) == 0) {
                    tipHint = getString(R.string.hint_no_net);
                } else if (checkingUpdate) {
                    tipHint = getString(R.string.hint_checking);
                } else {
                    checkingUpdate = true;
                    // The Handler posts to the current thread's looper, so checkingUpdate is
                    // cleared 2000 ms later on the same thread. The early return skips the toast
                    // below.
                    UpdateChecker.checkUpdate(AboutActivity.this, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkingUpdate = false;
                        }
                    }, 2000);
                    return;
                }
                showToast(tipHint);
                break;

            case R.id.setting_about_legal_txt:

                intent = new Intent(this, HelpActivity.class);
                // The country code is appended as the language parameter, for example legalUrl +
                // "?language=" + code.
                intent.putExtra("URL", legalUrl + "?language=" + CalvitoUtils.getCountryCode());
                intent.putExtra("title", getString(R.string.app_legal_txt));
                startActivity(intent);
                break;
            case R.id.setting_about_clause_txt:
                intent = new Intent(this, ClauseActivity.class);
                startActivity(intent);
                break;
            case R.id.about_icon_iv:
                clickCount++;
                // Each tap from the 20th on reloads the server state label and shows the debug
                // panel. The URL box is prefilled only when the stored SERVER_URL_HEAD is not
                // "unKown".
                if (clickCount >= 20) {
                    //初始化显示状态，更新TextView和输入框
                    boolean isInternet = (boolean) PrefsUtil.getInstance().getValue("SERVER_STATE", "Boolean");
                    // A stored SERVER_STATE of true means the test server, so the test label is
                    // shown.
                    if (isInternet) {
                        delegate.serverStateText.setText(testServerLabel);
                    } else {
                        delegate.serverStateText.setText(formalServerLabel);
                    }
                    delegate.debugLayout.setVisibility(View.VISIBLE);
                    String oldIp = PrefsUtil.getInstance().getString("SERVER_URL_HEAD");
                    if (!oldIp.equals("unKown")) {
                        delegate.serverUrlEdit.setText(oldIp);
                        delegate.serverUrlEdit.setSelection(oldIp.length());
                    }
                }
                break;
            case R.id.setting_about_debug_server_llayout://切换服务器状态按钮
                showToast("切换成功,重启APP后生效");
                //更新TextView
                boolean isInternet = (boolean) PrefsUtil.getInstance().getValue("SERVER_STATE", "Boolean");
                if (isInternet) {
                    PrefsUtil.getInstance().putValue("SERVER_STATE", false);
                    delegate.serverStateText.setText(formalServerLabel);
                } else {
                    PrefsUtil.getInstance().putValue("SERVER_STATE", true);
                    delegate.serverStateText.setText(testServerLabel);
                }
                //清除缓存
                FileUtils.clearAllCaches();
                break;
            case R.id.setting_about_debug_send_2_gw://直接发送网关切换指令
                String errorHint;
                String value;
                // A gateway must be connected. The domain is then taken from the trimmed input,
                // and an empty input is rejected before anything is sent.
                if (MyApplication.instance.currentGateway == null) {
                    errorHint = "当前未连接网关";
                } else {
                    value = delegate.gatewayDomainEdit.getText().toString().trim();
                    if (value.equals("")) {
                        errorHint = "请输入网关域名";
                    } else {

                        GatewayCommandSender.getInstance().sendValue(SdkApplication.getInstance().currentGateway, value);
                        errorHint = "切换指令已发送，请手动重启网关";
                        ToastUtil.showText(errorHint);
                        return;
                    }
                }
                ToastUtil.showText(errorHint);
                return;
            case R.id.setting_about_debug_save_app://保存在APP
                value = delegate.serverUrlEdit.getText().toString().trim();
                if (value.contains("https") || value.contains("http")) {
                    PrefsUtil.getInstance().putValue("SERVER_URL_HEAD", value);
                    value = "切换成功，重启app后生效";
                    ToastUtil.showText(value);
                    return;
                } else {
                    value = "域名必须包含https或http";
                    ToastUtil.showText(value);
                    return;
                }
        }


    }
}
