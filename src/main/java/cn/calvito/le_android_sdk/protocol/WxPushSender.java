/*
 * Sends a text and a target name as query parameters of a GET request, queued on RequestManager
 * with a callback that ignores both success and error.
 */
package cn.calvito.le_android_sdk.protocol;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;

/**
 * 发送微信推送消息
 * 
 */
public class WxPushSender {

	public static void sendWxMessage(String which,String text) {
		StringBuffer stringBuffer = new StringBuffer();
		// The base address comes from the vendor.url system property, falling back to a built-in
		// default.
		stringBuffer.append(System.getProperty("vendor.url", "http://app.vendor.example/") + "native/app/wxMessage/wxMessagePush.php");
		stringBuffer.append("?text=");
		// text and which are appended as given, without encoding.
		stringBuffer.append(text);
		stringBuffer.append("&which=");
		stringBuffer.append(which);
		Request request = new Request(stringBuffer.toString(), Request.RequestMethod.GET);
		request.setCallback(new StringCallback() {

			@Override
			public void onSuccess(String body) {
			}

			@Override
			public void onError(AppException e) {
			}
		});
		RequestManager.getInstance().addRequest(request);
	}
}
