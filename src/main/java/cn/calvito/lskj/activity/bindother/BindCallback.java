/*
 * Turns the outcome of the bind request into a handler message: transport errors and rejected
 * responses post 201, and an accepted response posts 200.
 */
package cn.calvito.lskj.activity.bindother;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.lskj.utils.ErrorCodeMapper;

class BindCallback extends StringCallback{
  private final BindAccountActivity activity;

  BindCallback(BindAccountActivity activityIn) {
    activity = activityIn;
  }

  @Override
  public void onError(AppException e) {
    activity.handler.sendEmptyMessage(201);
  }

  @Override
  public void onSuccess(String t) {
    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(t);
    if (error.isOk()) {
      activity.handler.sendEmptyMessage(200);
    } else {
      // On rejection the user sees the server's message first, then the generic failure toast from
      // the 201 message.
      activity.showToast(error.getMsg());
      activity.handler.sendEmptyMessage(201);
    }
  }
}
