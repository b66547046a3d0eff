/*
 * Computes a request signature. Fixed common fields, plus the token and an MD5 of the post body
 * when these are present, go into a key-sorted map. The map is joined as key=value pairs, each
 * followed by "||", then the app secret is appended. The whole string is hashed with MD5 into 32
 * lowercase hex characters.
 */
package com.quanofen.net;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.quanofen.domain.RequestMessage;

import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class RequestSigner {
    public static String sign(RequestMessage requestMessage, String appSecret) {
        /* 公共信息拼接到签名参数中 */
        TreeMap<String, String> resultTreeMap = buildSignParams(requestMessage);

        /* 拼接签名字符串 */
        String signRawString = buildSignString(resultTreeMap, appSecret);
        String md5resultStr = Md5Util.md5Bytes(signRawString.getBytes());

        return md5resultStr;
    }

    private static String buildSignString(TreeMap<String, String> resultTreeMap, String appSecret) {
        StringBuilder sb = new StringBuilder();
        // TreeMap iterates keys in case-sensitive string order, so the pairs start api, appId,
        // appVersion, clientVersion. Blank or null values are skipped; api "a.b" and appId "7"
        // alone give "api=a.b||appId=7||" before the secret.
        for (String key : resultTreeMap.keySet()) {
            if (StringUtils.isBlank(resultTreeMap.get(key))) {
                continue;
            }
            sb.append(key).append("=").append(resultTreeMap.get(key)).append("||");
        }
        // 拼接上密钥
        sb.append(appSecret);
        return sb.toString();
    }

    private static TreeMap<String, String> buildSignParams(RequestMessage requestMessage) {
        TreeMap<String, String> resultTreeMap = new TreeMap<String, String>();
        resultTreeMap.put("api", requestMessage.getApi());
        resultTreeMap.put("version", requestMessage.getApiVersion());
        resultTreeMap.put("lat", requestMessage.getLat());
        resultTreeMap.put("lon", requestMessage.getLon());
        resultTreeMap.put("lang", requestMessage.getLang());
        resultTreeMap.put("deviceId", requestMessage.getDeviceId());
        resultTreeMap.put("os", requestMessage.getOs());
        resultTreeMap.put("osVersion", requestMessage.getOsVersion());
        resultTreeMap.put("appVersion", requestMessage.getAppVersion());
        resultTreeMap.put("model", requestMessage.getModel());
        resultTreeMap.put("clientVersion", requestMessage.getClientVersion());
        resultTreeMap.put("netType", requestMessage.getNetType());
        resultTreeMap.put("appId",requestMessage. getAppId());
        resultTreeMap.put("time", String.valueOf(requestMessage.getTime()));


        /* 判断是否存在用户令牌token不存在则不加入签名参数中 */
        if (StringUtils.isNotBlank(requestMessage.getToken())) {
            resultTreeMap.put("token", requestMessage.getToken());
        }

        /* 判断是否存在data键值对 不存在则不加入签名参数中 */
        if (StringUtils.isNotBlank(requestMessage.getPostData())) {
            Logger2.error("Data:"+requestMessage.getPostData());
            // Only the MD5 hex of the body is signed, not the body itself, so the body adds
            // exactly 32 hex characters to the signing string whatever its length.
            resultTreeMap.put("data", Md5Util.md5String(requestMessage.getPostData()));
        }
        return resultTreeMap;
    }
}
