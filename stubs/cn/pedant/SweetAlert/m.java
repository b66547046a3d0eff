/*
 * Stand-in for SweetAlertDialog (cn.pedant.sweetalert; its progress-wheel dependency is not served),
 * under the obfuscated names the code calls: m(ctx, type), a(title), b(content), d(confirm text),
 * b(confirm listener). A plain AlertDialog shows it.
 */
package cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class m {
    private final AlertDialog dialog;
    private n confirmListener;

    /**
     * The type argument is ignored, so every kind shows as the same plain AlertDialog, whereas
     * SweetAlertDialog draws a different icon or progress view for each type.
     */
    public m(Context context, int type) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (confirmListener != null) confirmListener.onClick(m.this);
                else dialog.dismiss();
            }
        });
    }

    public m a(String title) {
        dialog.setTitle(title);
        return this;
    }

    public m b(String content) {
        dialog.setMessage(content);
        return this;
    }

    public m d(String confirmText) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (confirmListener != null) confirmListener.onClick(m.this);
                else dialog.dismiss();
            }
        });
        return this;
    }

    public m b(n listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
