/*
 * Holds the About screen's widgets as public fields that AboutActivity fills in and wires up.
 * onContentReady looks each one up in the inflated content by id, so the fields are null until it
 * has run. It also shows or hides one extra text from the crash-report flag without keeping a
 * reference to it.
 */
package cn.calvito.lskj.activity.leftmenu.about;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class AboutView extends BaseDetailActivity {
    /**
     * Tapping it counts toward the hidden debug panel, and on some builds a long press switches to
     * showroom mode.
     */
    public ImageView aboutIcon;
    public TextView versionText;
    public TextView buildText;
    public TextView introduceText;
    public TextView legalText;
    public TextView clauseText;
    public TextView messageText;
    public Button updateButton;

    //服务器配置相关
    public LinearLayout debugLayout;
    public LinearLayout serverLayout;
    public TextView serverStateText;
    /**
     * Holds the server URL prefix that the save button stores.
     */
    public EditText serverUrlEdit;
    /**
     * Holds the domain that the send button passes to the connected gateway.
     */
    public EditText gatewayDomainEdit;
    /**
     * Mirrors the stored IS_DEBUG preference.
     */
    public CheckBox debugModeCheck;
    public Button sendGatewayButton;
    public Button saveAppButton;

    @Override
    protected void onContentReady(View view) {
        aboutIcon = (ImageView) view.findViewById(R.id.about_icon_iv);
        versionText = (TextView) view.findViewById(R.id.about_ver_txt);
        buildText = (TextView) view.findViewById(R.id.about_build_txt);
        introduceText = (TextView) view.findViewById(R.id.setting_about_introduce_txt);
        messageText = (TextView) view.findViewById(R.id.setting_about_message_txt);
        updateButton = (Button) view.findViewById(R.id.setting_about_update_btn);
        legalText = (TextView) view.findViewById(R.id.setting_about_legal_txt);

        clauseText = (TextView) view.findViewById(R.id.setting_about_clause_txt);
        debugModeCheck = (CheckBox) view.findViewById(R.id.cb_is_debug_mode);

        debugLayout = (LinearLayout) view.findViewById(R.id.setting_about_debug_llayout);
        serverLayout = (LinearLayout) view.findViewById(R.id.setting_about_debug_server_llayout);
        serverStateText = (TextView) view.findViewById(R.id.setting_about_debug_state_txt);
        sendGatewayButton =  (Button) view.findViewById(R.id.setting_about_debug_send_2_gw);
        saveAppButton =  (Button) view.findViewById(R.id.setting_about_debug_save_app);

        serverUrlEdit = (EditText) view.findViewById(R.id.setting_about_debug_state_server_et);
        gatewayDomainEdit = (EditText) view.findViewById(R.id.setting_about_debug_gw_server_et);
        // This text is visible only when MyApplication.crashReportEnabled is true.
        view.findViewById(R.id.setting_about_right_txt).setVisibility(MyApplication.crashReportEnabled? View.VISIBLE :View.GONE);
    }
}
