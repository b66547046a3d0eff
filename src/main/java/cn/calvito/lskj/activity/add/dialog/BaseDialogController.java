/*
 * Base for dialog wrappers: subclasses build and show the AlertDialog in show(), and dismiss()
 * does nothing until that dialog exists.
 */
package cn.calvito.lskj.activity.add.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public abstract class BaseDialogController {
    protected Context context;
    protected AlertDialog dialog;

    public BaseDialogController(Context context) {
        this.context = context;
    }

    public abstract void show();
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
