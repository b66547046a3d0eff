/*
 * Shows the current key's admin keyboard password as a row of one-character boxes in a dialog with
 * two steps: the first press of Next swaps the main layout for a confirm layout, and the second
 * press closes the dialog. Attaching a RefreshCallback makes the dialog ask its host to refresh
 * devices at once. Every dismissal sends an off command to the current gateway and puts the dialog
 * back on its main layout.
 */
package cn.calvito.ttlock.activity.link;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.ttlock.R;
import cn.calvito.ttlock.TTLockSDKManger;

import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

public class PwdDialog extends Dialog implements View.OnClickListener {

    /**
     * Each digit box is a DIGIT_SIZE_DP square with a DIGIT_MARGIN_DP margin on its left side
     * only. DIGIT_TEXT_SIZE is passed to setTextSize, which reads it as sp.
     */
    private static final float DIGIT_SIZE_DP    = 22f;
    private static final float DIGIT_MARGIN_DP  = 2f;
    private static final float DIGIT_TEXT_SIZE  = 14f;

    private LinearLayout layoutMain;
    private LinearLayout layoutDigits;
    private LinearLayout layoutConfirm;
    private TextView     tvShowPwd;
    private Button       btnNext;
    private Button       btnClose;

    private RefreshCallback callback;
    /**
     * True while the confirm layout is showing. It decides whether Next moves forward or
     * dismisses, and dismiss clears it.
     */
    private boolean         confirming;

    public PwdDialog(@NonNull Context context) {
        this(context, R.style.link_dialog);
    }

    public PwdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.dialog_ttlock_link_pwd, null);
        setContentView(root);

        layoutMain = (LinearLayout) root.findViewById(R.id.ll_main);
        layoutDigits = (LinearLayout) root.findViewById(R.id.ll_digits);
        layoutConfirm = (LinearLayout) root.findViewById(R.id.ll_confirm);
        tvShowPwd = (TextView) root.findViewById(R.id.tv_show_pwd);
        btnNext = (Button) root.findViewById(R.id.btn_next);
        btnClose = (Button) root.findViewById(R.id.btn_close);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window takes 11/12 of the screen width, so a 1080 px screen gives 990 px, and it
        // wraps its content vertically.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * 11.0F / 12.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        btnNext.setOnClickListener(this);
        tvShowPwd.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // One LayoutParams instance is shared by every digit box, so changing it changes all of
        // them.
        LinearLayout.LayoutParams digitLp = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(getContext(), DIGIT_SIZE_DP),
                DensityUtil.dpToPx(getContext(), DIGIT_SIZE_DP));
        digitLp.setMargins(DensityUtil.dpToPx(getContext(), DIGIT_MARGIN_DP), 0, 0, 0);

        // one box per digit of the admin keyboard password
        String pwd = TTLockSDKManger.getInstance().curKey.getAdminKeyboardPwd();
        // A password such as 123456 gives six boxes and an empty one gives none. A null password
        // throws NullPointerException at length().
        for (int i = 0; i < pwd.length(); i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(digitLp);
            tv.setTextColor(getContext().getResources().getColor(R.color.link_highlight));
            tv.setBackgroundColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(DIGIT_TEXT_SIZE);
            tv.setText(pwd.substring(i, i + 1));
            layoutDigits.addView(tv);
        }
    }

    /**
     * The host's refresh runs as soon as it is attached, before show() is called. A null callback
     * is stored, and nothing is called.
     */
    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.refreshDevices();
        }
    }

    @Override
    public void dismiss() {
        // Runs for Close and for the second press of Next. The off command is sent after the
        // window closes, and the layouts and confirming are reset so a later show() starts on the
        // main layout.
        super.dismiss();
        LanCommandSender.getInstance().sendOffCommand(SdkApplication.getInstance().currentGateway);
        confirming = false;
        layoutMain.setVisibility(View.VISIBLE);
        layoutConfirm.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The first press of Next switches to the confirm layout and relabels the button. A second
        // press, with confirming already set, falls through to dismiss below.
        if (v.getId() == R.id.btn_next) {
            if (!confirming) {
                confirming = true;
                layoutMain.setVisibility(View.GONE);
                layoutConfirm.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.done);
                return;
            }
        } else if (v.getId() == R.id.tv_show_pwd) {
            ToastUtil.showText(getContext().getString(R.string.admin_pwd_prefix) + TTLockSDKManger.getInstance().curKey.getAdminKeyboardPwd());
            return;
        } else if (v.getId() != R.id.btn_close) {
            return;
        }
        dismiss();
    }
}
