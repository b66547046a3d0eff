/*
 * Builds Dialogs in the app's alert style from an inflated layout and sizes the window in dp
 * converted to pixels; the tip dialog reuses the sized variant and puts the message into its text
 * view.
 */
package com.calvito.lskj_base.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StyleIds;

public class DialogFactory {

    public static Dialog createDialog(Context context){
        View content= View.inflate(context, LayoutIds.dialogLayout,null);
        Dialog dialog=new Dialog(context, StyleIds.alertStyle);
        dialog.setContentView(content);
        // The window attributes are read, changed and written back with setAttributes, so the new
        // width and height take effect.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is fixed at 320 dp, height wraps the content, and the window is centred.
        layoutParams.width = DensityUtil.dpToPx(context,320);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    public static Dialog createDialog(Context context,int layoutId,int width,int height){
        View content= View.inflate(context, layoutId,null);
        Dialog dialog=new Dialog(context, StyleIds.alertStyle);
        dialog.setContentView(content);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // width and height are read as dp, so a width of 220 becomes DensityUtil.dpToPx(context,
        // 220) pixels.
        layoutParams.width = DensityUtil.dpToPx(context,width);
        layoutParams.height = DensityUtil.dpToPx(context,height);
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    public static Dialog createTipDialog(Context context, String msg){
        // Makes a 220 by 80 dp dialog from the tip layout; findViewById works here only because
        // setContentView has already run, and the layout must contain tipText.
        Dialog dialog=createDialog(context,LayoutIds.tipDialogLayout,220,80);
        // The sized variant sets no gravity, so the centring is done here.
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView text=dialog.findViewById(IdRes2.tipText);
        text.setText(msg);
        return dialog;
    }
}
