/*
 * Passes the result of the goods list request to a Handler. A successful list goes into a Bundle
 * under goods with what 4, and an IOException becomes an empty message with what 5.
 */
package cn.calvito.lskj.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.calvito.lskj.base.Goods;
import cn.calvito.lskj.utils.api.ResponseCallback;
import cn.calvito.lskj.utils.api.ResponseParser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

final class GoodsListCallback extends ResponseCallback<List<Goods>> {
    final Handler handler;

    GoodsListCallback(ResponseParser<List<Goods>> parser, Handler handler) {
        super(parser);
        this.handler = handler;
    }

    @Override
    public void onError(IOException e) {
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onSuccess(List<Goods> response) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // The cast requires the parsed list to implement Serializable.
        bundle.putSerializable("goods", (Serializable) response);
        message.setData(bundle);
        message.what = 4;
        handler.sendMessage(message);
    }
}
