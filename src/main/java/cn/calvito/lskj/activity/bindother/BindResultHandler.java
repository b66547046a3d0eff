/*
 * Acts on bind outcomes on the activity's thread: 200 shows a success toast and returns the
 * submitted credentials with result 301 before finishing, while 201 only shows a failure toast and
 * keeps the screen open.
 */
package cn.calvito.lskj.activity.bindother;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.deng.zndj.R;

class BindResultHandler extends Handler {
  private final BindAccountActivity activity;

  BindResultHandler(BindAccountActivity activityIn) {
    activity = activityIn;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 200:

        activity.showToast(activity.getString(R.string.activity_bind_sccuess));
        Intent intent = new Intent();
        // phone and password are the values onClick stored just before bindAccount, so they match
        // what was sent.
        intent.putExtra("login_user_name",activity.phone);
        intent.putExtra("login_password",activity.password);
        activity.setResult(301,intent);
        activity.finish();
        break;
      case 201:
        activity.showToast(activity.getString(R.string.activity_bind_account_error));
        break;
    }
  }
}
