/*
 * An Android Dialog whose show and clear both check isShowing first. Repeated calls therefore
 * neither show the dialog twice nor dismiss one that is not up.
 */
package cn.calvito.lskj.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyBaseDialog extends Dialog {
    public MyBaseDialog(Context context) {
        super(context);
    }

    public MyBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MyBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Dismisses only when the dialog is visible, so teardown code can call this unconditionally.
     */
    public void clear() {
        if (this.isShowing())
            this.dismiss();
    }

    @Override
    public void show() {
        // Skipping super.show when the dialog is already visible makes a second call do nothing.
        if (!this.isShowing()) {
            super.show();
        }
    }
}
