/*
 * Fetches the goods list and WeChat payment orders over HTTP with OkHttp and launches the WeChat
 * payment screen. requestGoodsPayment builds the order URL and calls fetchWeiXinPayInfo, whose
 * callback calls sendWeiXinPayRequest when the reply reports success. Results and errors reach the
 * UI through the given Handler or through toasts.
 */
package cn.calvito.lskj.utils;

import android.os.Handler;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.Goods;
import cn.calvito.lskj.base.WeiXinPay;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.utils.api.GoodsListParser;
import cn.calvito.lskj.utils.api.GsonParser;
import cn.calvito.lskj.utils.api.ResponseParser;
import cn.calvito.lskj.weixin.WeiXinAuthHelper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 付款相关
 */
public class PayUtils {

    /**
     * Each call creates its own OkHttpClient and enqueues the request, so it returns at once and
     * the result arrives through GoodsListCallback.
     */
    public static void fetchGoodsList(final Handler mineFragmentHandler) {

        OkHttpClient client = new OkHttpClient();
        ResponseParser<List<Goods>> parser = new GoodsListParser();
        String url = ServerUrls.getGoodsInfoUrl() + CalvitoUtils.getTokenQuery();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new GoodsListCallback(parser, mineFragmentHandler));

    }

    public static void requestGoodsPayment(Goods goods, Handler handler) {
        // Always orders a quantity of 1 at the goods price, appending goodsn, price and num after
        // the token query.
        String queryParam = CalvitoUtils.getTokenQuery() + "&goodsn=" + goods.getGoodSn() + "&price=" + goods.getPrice() + "&num=1";
        String urlPath = ServerUrls.getWechatOrderUrl() + queryParam;
        PayUtils.fetchWeiXinPayInfo(urlPath, handler);
    }

    public static void sendWeiXinPayRequest(WeiXinPay weiXinPay) {
        IWXAPI api = WeiXinAuthHelper.getApi(MyApplication.instance);
        WeiXinPay.ObjBean payRequest = weiXinPay.getObj();
        PayReq req = new PayReq();
        req.appId = payRequest.getAppid();
        req.partnerId = payRequest.getPartnerid();
        req.prepayId = payRequest.getPrepayid();
        // Sign=WXPay is the fixed package value the WeChat payment SDK expects; every other field
        // is copied from the server's order object.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payRequest.getNoncestr();
        req.timeStamp = payRequest.getTimestamp();
        req.sign = payRequest.getSign();
        api.sendReq(req);
    }

    public static void fetchWeiXinPayInfo(String url, final Handler handler) {
        OkHttpClient client = new OkHttpClient();
        ResponseParser<WeiXinPay> parser = new GsonParser<>(WeiXinPay.class);
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new WeiXinPayInfoCallback(parser, handler));
    }

}
