/*
 * Shows short toasts through one static Toast, made from the application instance on first use and
 * afterwards reused by changing its text and duration, so rapid calls update a single toast
 * instead of stacking new ones.
 */
package cn.calvito.lskj.utils;

import android.widget.Toast;

import cn.calvito.lskj.MyApplication;

public class ToastUtils {


    private static Toast toast;

    public static void showResText(int id) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.instance, id, Toast.LENGTH_SHORT);
        } else {
            toast.setText(id);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showText(String text) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
