/*
 * Sets up the settings screen from the content root. It binds the setting rows, then sets checkbox
 * states and row visibility from stored preferences and MyApplication flags, and builds a confirm
 * dialog. Listeners read the callback field only when clicked, so setCallback may run before or
 * after onContentReady.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.yanzhenjie.permission.AndPermission;

public class SettingFragment extends BaseDetailActivity {
    public Dialog clearCacheDialog;
    public OnSignOutListener callback;

    public TextView devicesTxt;
    public TextView notifyWidgetTxt;
    public TextView securityRecordTxt;
    public TextView voiceManageTxt;
    public TextView helpTxt;
    public TextView aboutTxt;
    public TextView feedbackTxt;
    public TextView shareTxt;
    public TextView signOutTxt;
    public TextView clearCacheTxt;
    public CheckBox floatballCb;
    public LinearLayout voiceLayout;
    public CheckBox voiceBtnCb;

    @Override
    protected void onContentReady(View root) {
        // Every view field is looked up from root, so each one stays null until this method runs.
        devicesTxt = (TextView) root.findViewById(R.id.setting_devices_txt);
        notifyWidgetTxt = (TextView) root.findViewById(R.id.setting_notify_widget_txt);
        securityRecordTxt = (TextView) root.findViewById(R.id.setting_security_record_txt);
        voiceManageTxt = (TextView) root.findViewById(R.id.setting_voice_manage_txt);
        helpTxt = (TextView) root.findViewById(R.id.setting_help_txt);
        aboutTxt = (TextView) root.findViewById(R.id.setting_about_txt);
        feedbackTxt = (TextView) root.findViewById(R.id.setting_feedback_txt);
        shareTxt = (TextView) root.findViewById(R.id.setting_share_txt);
        signOutTxt = (TextView) root.findViewById(R.id.setting_sign_out_txt);
        clearCacheTxt = (TextView) root.findViewById(R.id.setting_clear_cache_txt);
        floatballCb = (CheckBox) root.findViewById(R.id.setting_floatball_cb);
        voiceLayout = (LinearLayout) root.findViewById(R.id.setting_llayout_voice);
        voiceBtnCb = (CheckBox) root.findViewById(R.id.setting_btn_voice_cb);

        //开启此页面
        root.findViewById(R.id.iv_voice_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity is looked up by name at run time, so this class compiles
                    // without it; if the class is absent, the exception is only printed and
                    // nothing opens.
                    Class<?> voiceHelpClass = Class.forName("cn.calvito.voice.VoiceHelpActivity");
                    Intent intent = new Intent(context,voiceHelpClass);
                    intent.putExtra("isNotReturn",true);
                    context.startActivity(intent);
                }  catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        // The stored flag means hidden, so the checkbox shows its opposite: a stored true leaves
        // voiceBtnCb unchecked.
        Boolean isHide = (Boolean) PrefsUtil.getInstance().getValue("voice_btn_hint", "Boolean");
        voiceBtnCb.setChecked(!isHide);

        if (MyApplication.offlineMode) {
            devicesTxt.setVisibility(View.GONE);
        }
        // With BLE enabled, the voice row is hidden and floatballCb keeps its default state;
        // otherwise floatball_state decides it.
        if(MyApplication.bleEnabled){
            //隐藏语音
            voiceLayout.setVisibility(View.GONE);
        }else {
            // floatball_state uses 0 for on; any other value, such as 1, leaves the box unchecked.
            int isOpen = (int) PrefsUtil.getInstance().getValue("floatball_state", "Integer");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android 6.0, overlay and RECORD_AUDIO permission are checked at run time;
                // if either is missing, 1 is stored, so the state also reads as off later.
                if (Settings.canDrawOverlays(context) && AndPermission.hasPermissions(context,Manifest.permission.RECORD_AUDIO)) {
                    floatballCb.setChecked(isOpen == 0 ? true : false);
                } else {
                    PrefsUtil.getInstance().putValue("floatball_state", 1);
                    floatballCb.setChecked(false);
                }
            } else {
                // Settings.canDrawOverlays does not exist below Android 6.0, so only the stored
                // value decides.
                floatballCb.setChecked(isOpen == 0 ? true : false);
            }
        }
        // When lampCount is anything but 2, the row keeps its text and turns red; when it is
        // exactly 2, its text becomes the login string.
        if (MyApplication.lampCount != 2) {
            signOutTxt.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            signOutTxt.setText(context.getString(R.string.login_txt));
        }

        voiceManageTxt.setVisibility(MyApplication.voiceSdkReady ? View.VISIBLE : View.GONE);

        clearCacheDialog = DialogUtils.createTwoButtonDialogByRes(context, R.string.hint_title,
                R.string.dialog_ask_clear_cache_txt, R.string.dialog_canlce_txt,
                R.string.dialog_ok);
        // Confirming calls onSignOut; with no callback set the click does nothing, and this
        // handler never dismisses the dialog.
        clearCacheDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSignOut();
                }
            }
        });
    }

    public void setCallback(OnSignOutListener callback) {
        this.callback = callback;

    }

}
