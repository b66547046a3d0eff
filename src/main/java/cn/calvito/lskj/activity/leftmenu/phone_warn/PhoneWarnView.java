/*
 * Exposes the phone-alarm screen's views to PhoneWarnActivity after the content is inflated. It
 * also owns a retry dialog that asks the activity's handler to show its spinner and then fetches
 * the goods list again.
 */
package cn.calvito.lskj.activity.leftmenu.phone_warn;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.PayUtils;

import com.deng.zndj.R;

public class PhoneWarnView extends BaseDetailActivity {
    /**
     * These fields are assigned in onContentReady and stay null until the activity calls
     * inflateContent.
     */
    public Button chargeButton;
    public TextView phoneNumberView;
    public CheckBox voiceNotifyCheckBox;
    public TextView warnCountView;
    /**
     * Created on the first retry request and reused afterwards; the handler captured on first
     * creation stays the target of later retries.
     */
    public Dialog errorDialog;

    /**
     * Called by the activity when the goods list is missing; "cancel" just closes the dialog.
     */
    public void showRetryDialog(final Handler handler) {
        if (errorDialog==null){
            errorDialog = DialogUtils.createTwoButtonDialog(context, "错误", "充值套餐获取失败,请检查设备网络状态", "取消", "重新获取");
            errorDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Message 101 makes the spinner visible, so that a later message 4 can swap it
                    // for the goods dialog, or a final message 5 can dismiss it.
                    handler.sendEmptyMessage(101);
                    PayUtils.fetchGoodsList(handler);
                }
            });
        }
        errorDialog.show();
    }
    @Override
    protected void onContentReady(View contentView) {
        chargeButton=((Button) contentView.findViewById(R.id.btn_charge_phone));
        phoneNumberView=((TextView) contentView.findViewById(R.id.tv_phone_number));
        warnCountView=((TextView) contentView.findViewById(R.id.tv_phone_warn_numbers));
        voiceNotifyCheckBox=((CheckBox) contentView.findViewById(R.id.cb_is_open_phone_warn));
    }
}
