/*
 * OkHttp callback that parses a response on the network thread, then sends the outcome through a
 * main-looper CallbackHandler so the overridden onSuccess or onError runs on the main thread. A
 * message with what 1 carries the parsed value. A message with what 2 carries an IOException, or
 * nothing for a status outside 2xx.
 */
package cn.calvito.lskj.utils.api;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 回调类
 */
public class ResponseCallback<T> implements Callback {

    private ResponseParser<T> parser;

    private Handler handler = new CallbackHandler<T>(this);

    public ResponseCallback(ResponseParser<T> parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        this.parser = parser;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message msg = Message.obtain();
        // 2 = 失败
        msg.what = 2;
        msg.obj = e;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            T res;
            try {
                res = parser.parse(response);
            } catch (RuntimeException e) {
                // Parser runtime failures such as bad JSON are wrapped in an IOException and
                // reported as errors, so they do not escape on the network thread.
                Message err = Message.obtain();
                err.what = 2;
                err.obj = new IOException(e);
                handler.sendMessage(err);
                return;
            }
            Message msg = Message.obtain();
            // 1 = 成功
            msg.what = 1;
            msg.obj = res;
            handler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    public void onSuccess(T data) {
    }

    public void onError(IOException e) {

    }


}
