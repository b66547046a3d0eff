/*
 * Parses a response body as JSON into the type argument of the concrete subclass. Empty bodies and
 * "[]" are rejected. A body containing the remote-call-failure text triggers a WeChat alert, at
 * most once per minute. Every failure, including the inner ones, ends up as a JSON AppException
 * carrying the original message.
 */
package cn.calvito.le_android_sdk.NET.http.callback;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.AppException.ErrorType;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.WxPushSender;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends ResponseCallback<T> {
    public JsonCallback() {
    }

    protected T parseBody(String body) throws AppException {
        try {
            Logger2.error("[JsonCallback]"+body);
            // An empty string, null or a bare "[]" is treated as no result rather than parsed as
            // an empty list.
            if (body != null && body.length() > 0 && !body.equals("[]")) {
                // SdkApplication.lastWxSendTime is shared, so alerts from all callbacks are
                // throttled together to one per 60000 ms.
                if (body.contains("远程服务调用失败") && System.currentTimeMillis()- SdkApplication.lastWxSendTime > 60000L) {
                    SdkApplication.lastWxSendTime = System.currentTimeMillis();
                    WxPushSender.sendWxMessage("[JsonCallback]","[服务器异常]远程服务调用失败");
                }
                try {
                    Gson gson = new Gson();
                    // The target type comes from the subclass's generic superclass: new
                    // JsonCallback<ArrayList<GatewayInfo>>(){} yields ArrayList<GatewayInfo>, so
                    // the callback must be a direct subclass with a concrete type argument.
                    Type type = ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    return gson.fromJson(body.trim(), type);
                } catch (Exception jsonError) {
                    throw new AppException(ErrorType.JSON, jsonError.getMessage());
                }
            } else {
                throw new AppException(ErrorType.JSON, "result is null");
            }
        } catch (Exception e) {
            throw new AppException(ErrorType.JSON, e.getMessage());
        }
    }
}
