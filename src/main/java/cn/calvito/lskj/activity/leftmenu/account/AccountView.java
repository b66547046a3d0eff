/*
 * Holds the account screen's views and dialogs for AccountActivity. It creates the loading dialog
 * when views are bound, and once the content view is ready it finds the rows and bind labels and
 * builds the QQ and WeChat unbind confirm dialogs. Confirming either dialog calls the registered
 * UnbindListener and then dismisses the dialog.
 */
package cn.calvito.lskj.activity.leftmenu.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

public class AccountView extends BaseDetailActivity {

    public LinearLayout qqLayout, wechatLayout, changePwdLayout;

    public TextView qqBindText;
    public TextView wechatBindText;
    public Dialog loadingDialog;
    public Dialog qqUnbindDialog, wechatUnbindDialog;
    /**
     * Set by AccountActivity.initData through setListener. The dialog buttons check it for null,
     * so confirming before registration only dismisses the dialog.
     */
    UnbindListener listener;

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        // AccountActivity shows and hides this dialog through its messages 300 and 301.
        loadingDialog = DialogUtils.createLoadingDialog(context, context.getString(R.string.getting_power_txt));
    }

    @Override
    protected void onContentReady(View contentView) {
        qqLayout = contentView.findViewById(R.id.account_qq_llayout);
        wechatLayout = contentView.findViewById(R.id.account_wechat_llayout);
        changePwdLayout = contentView.findViewById(R.id.account_change_pwd_llayout);
        qqBindText = contentView.findViewById(R.id.account_qq_bind_txt);
        wechatBindText = contentView.findViewById(R.id.account_wechat_bind_txt);
        qqUnbindDialog = DialogUtils.createTwoButtonDialog(context, context.getString(R.string.unbind_qq_title), context.getString(R.string.unbind_qq_content), context.getString(R.string.dialog_canlce_txt), context.getString(R.string.unbind_txt));
        qqUnbindDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQqUnbind();
                }
                //回调解绑代码
                qqUnbindDialog.dismiss();
            }
        });
        wechatUnbindDialog = DialogUtils.createTwoButtonDialog(context, context.getString(R.string.unbind_wechat_title), context.getString(R.string.unbind_wechat_content), context.getString(R.string.dialog_canlce_txt), context.getString(R.string.unbind_txt));
        wechatUnbindDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWechatUnbind();
                }
                //回调解绑代码
                wechatUnbindDialog.dismiss();
            }
        });

        // The hint and the QQ and WeChat rows are made visible only when bluetoothMeshEnabled is
        // set; otherwise they keep the visibility from the layout.
        if (MyApplication.bluetoothMeshEnabled) {
            contentView.findViewById(R.id.account_hint_tv1).setVisibility(View.VISIBLE);
            qqLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(UnbindListener listener) {
        this.listener = listener;
    }
}
