/*
 * Shows long toasts through one lazily created singleton that is not thread-safe, cancelling the
 * previous toast before each new one so that messages replace each other instead of queuing.
 */
package cn.calvito.lskj.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class SingleToast {

    private static SingleToast instance;
    private Toast toast;

    private SingleToast() {
    }

    public static SingleToast getInstance() {
        if (instance == null) {
            instance = new SingleToast();
        }
        return instance;
    }

    /**
     * A new Toast is made from the given context on every call; cancelling first keeps at most one
     * toast from this class on screen.
     */
    public void showResToast(Context context, @StringRes int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}
