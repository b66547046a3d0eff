/*
 * Builds Dialogs in the CustomDialog style from a layout id, sized in dp converted to pixels and
 * optionally placed by gravity. createListDialog chains through createGravityDialog and
 * createDialog to make a bottom dialog that hosts a ListView. None of these methods shows the
 * dialog, so callers call show() themselves.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

/**
 * Dialog 快速创建工具类
 */

public class DialogUtils {

    public static Dialog createDialog(Context c, int layoutId, int width, int height) {
        View view = View.inflate(c, layoutId, null);
        Dialog dialog = new Dialog(c, R.style.CustomDialog);
        dialog.setContentView(view);
        // Width and height arrive in dp and are converted by DensityUtil before they are written
        // back to the window attributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(c, width);
        params.height = DensityUtil.dpToPx(c, height);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public static Dialog createGravityDialog(Context c, int layoutId, int gravity, int width, int height) {
        Dialog dialog = createDialog(c, layoutId, width, height);
        // Gravity is applied after the size, on the same window whose attributes createDialog
        // already set.
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }

    public static Dialog createListDialog(Context context, ListAdapter adapter) {
        // The dialog is the full screen width in dp and 500 dp tall. The dialog_music_list layout
        // must contain dialog_area_listView, or the cast and setAdapter below fail.
        Dialog dialog = DialogUtils.createGravityDialog(context, R.layout.dialog_music_list, Gravity.BOTTOM, (int) DensityUtil.getScreenWidthDp(context), 500);
        ListView lv = (ListView) dialog.findViewById(R.id.dialog_area_listView);
        lv.setAdapter(adapter);
        return dialog;
    }
}
