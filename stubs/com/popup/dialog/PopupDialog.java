/*
 * Stand-in for the popup-dialog library (not served; com.c.a is its obfuscated copy): a builder for a
 * Dialog showing the holder's view at the given gravity; clicks on the content's views that have a
 * click listener (in plain layouts, not inside other widgets) go to the click listener instead, and
 * dismissing calls the dismiss listener. Animations are not played.
 */
package com.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PopupDialog {
    private final Context context;
    private boolean cancelable = true;
    private int gravity;
    private ContentViewHolder holder;
    private int backgroundColor;
    private OnDialogClickListener clickListener;
    private OnDismissListener dismissListener;
    private Dialog dialog;

    private PopupDialog(Context context) {
        this.context = context;
    }

    public static PopupDialog newDialog(Context context) {
        return new PopupDialog(context);
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PopupDialog setContentHolder(ContentViewHolder holder) {
        this.holder = holder;
        return this;
    }

    public PopupDialog setInAnimation(int anim) {
        return this;
    }

    public PopupDialog setOutAnimation(int anim) {
        return this;
    }

    public PopupDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public PopupDialog setOnClickListener(OnDialogClickListener listener) {
        clickListener = listener;
        return this;
    }

    public PopupDialog setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public PopupDialog create() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        if (holder != null) {
            holder.view.setBackgroundColor(backgroundColor);
            dialog.setContentView(holder.view);
            wire(holder.view);
        }
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(gravity);
            w.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) dismissListener.onDismiss(PopupDialog.this);
            }
        });
        return this;
    }

    private void wire(View v) {
        if (v.hasOnClickListeners() && v.getId() != View.NO_ID) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) clickListener.onClick(PopupDialog.this, view);
                }
            });
        }
        Class<?> c = v.getClass();
        if (c == LinearLayout.class || c == FrameLayout.class || c == RelativeLayout.class) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) wire(g.getChildAt(i));
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
