/*
 * Shows and hides one lazily created progress dialog by posting SHOW or DISMISS to a handler, so
 * the dialog work runs on that handler's thread.
 */
package com.calvirio.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ProgressDialogUtils {

	Context ctx;
	public static final int SHOW = 1;
	public static final int DISMISS = 0;

	public ProgressDialogUtils(Context ctx) {
		this.ctx = ctx;
	}

	ProgressDialog dialog;

	/**
	 * Has no Looper argument, so it binds to the constructing thread's Looper, which must exist.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				if (Utility.isEmpty(dialog)) {
					dialog = new ProgressDialog(ctx);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载数据");

				}
				if (!dialog.isShowing())
					dialog.show();
				break;
			case DISMISS:
				if (!Utility.isEmpty(dialog) && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						Logger.e("Dialog", "exp Dialog dismiss");
					}
				}
				break;
			}
		}

	};

	/**
	 * Posting is asynchronous, so right after sendMessage(SHOW) on a fresh instance dialog may
	 * still be null and setCancelable does nothing.
	 */
	public void sendMessage(int what) {

		handler.sendEmptyMessage(what);
	}

	public void setCancelable(boolean cancelable) {
		if (!Utility.isEmpty(dialog))
			dialog.setCancelable(cancelable);
	}

	/**
	 * A dialog created here skips the outside-touch setup done in SHOW, which then reuses it.
	 */
	public void setMessage(String msg) {
		if (Utility.isEmpty(dialog)) {
			dialog = new ProgressDialog(ctx);
		}
		dialog.setMessage(msg);
	}
}
