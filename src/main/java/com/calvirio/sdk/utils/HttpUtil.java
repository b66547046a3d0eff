/*
 * Sends form POST requests for the SDK and turns each response into a string. postMethod builds
 * the form from "name=value" strings, an optional f field and the appid. It passes a value built
 * from the parameter values, hexStr and an uptime timestamp to Encrypt.encryptSpecial, and sends
 * the result with that timestamp in the client header. getString reads the body, gunzips it when
 * marked gzip, Base64-encodes it and passes it through SecurityListBinding. An exception along the
 * way becomes a YKError serialized as JSON.
 */
package com.calvirio.sdk.utils;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.security.binding.SecurityListBinding;
import com.google.gson.Gson;
import com.calvirio.sdk.api.YkanSDKManager;
import com.calvirio.sdk.model.YKError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    private String userAgent = "(Liunx; u; Android ; en-us;Media)";
    private Context ctx;

    public HttpUtil(Context context) {
        this.ctx = context;
    }

    @NonNull
    private String getString(HttpEntity e) throws IOException {
        byte[] dataOrginal = EntityUtils.toByteArray(e);
        byte[] data;
        // Only a Content-Encoding header whose value contains gzip sends the bytes through unzip.
        if (!Utility.isEmpty(e.getContentEncoding()) && e.getContentEncoding().getValue().contains("gzip")) {
            data = unzip(dataOrginal);
        } else {
            data = dataOrginal;
        }
        // Base64.DEFAULT wraps its output with line breaks, so they are stripped to give one
        // unbroken line before SecurityListBinding.process with mode 2, whose result is returned.
        String s = new String(Base64.encode(data, Base64.DEFAULT));
        s = s.replaceAll("\n","");
        SecurityListBinding securityListBinding = new SecurityListBinding();
        String s1 = securityListBinding.process(2, s);
        return s1;
    }

    public String postMethod(String url, List<String> params, String hexStr) {
        HttpUtil httpUtil = this;
        // Form fields go out in the order they are added: params, then f, then appid.
        List nameValues = new ArrayList();
        StringBuffer sb = new StringBuffer();
        String paramsValue = "";

        if (!Utility.isEmpty(params)) {
            for (String temp : params) {
                if (Utility.isEmpty(temp)) {
                    continue;
                }

                // Only an entry with exactly one "=" becomes a form field, so "a=b=c" and "flag"
                // are skipped. Values are joined in order with no separator: ["a=1","b=xy"] gives
                // paramsValue "1xy".
                String[] values = temp.split("=");
                if (values.length == 2) {
                    nameValues.add(new BasicNameValuePair(values[0], values[1]));
                    paramsValue = paramsValue + values[1];
                }

                sb.append(temp);
                sb.append(",");
            }
        }

        if (!url.contains("c=i") && !TextUtils.isEmpty(hexStr)) {
            nameValues.add(new BasicNameValuePair("f", hexStr));
        }

        String idRes = YkanSDKManager.getYKAppID(httpUtil.ctx);
        nameValues.add(new BasicNameValuePair("appid", idRes));
        // Milliseconds since boot, not wall-clock time; the same string goes into encryptParams
        // and the client header.
        String timestamp = SystemClock.uptimeMillis() + "";
        String encryptParams;
        // hexStr joins this text whenever it is non-null, even when the URL contains "c=i" and no
        // f field is sent; with paramsValue "1xy", hexStr "ab" and timestamp "5000" the text is
        // "1xyab5000".
        if (hexStr != null) {
            encryptParams = paramsValue + hexStr + timestamp;
        } else {
            encryptParams = paramsValue + timestamp;
        }

        String client = Encrypt.encryptSpecial(encryptParams);
        AndroidHttpClient ahc = AndroidHttpClient.newInstance(httpUtil.userAgent);

        String result;
        try {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                ahc.getConnectionManager().getSchemeRegistry().register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                ahc.getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, 443));
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("accept-encoding", "gzip,deflate");
                httpPost.addHeader("client", timestamp + "_" + client);
                httpPost.addHeader("Accept-Language", Locale.getDefault().toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nameValues, "UTF-8"));
                HttpResponse response = ahc.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();
                HttpEntity entity = response.getEntity();
                statusLine.getStatusCode();
                result = httpUtil.getString(entity);
            } catch (Exception exception) {
                Gson gson = new Gson();
                result = gson.toJson(new YKError("HttpRequestError", "", exception.toString()));
            }
        } catch (Throwable throwable) {
            // any other failure (e.g. an Error) yields an empty response
            result = "";
        } finally {
            if (ahc != null) {
                ahc.close();
            }

        }

        return result;
    }

    @SneakyThrows
    public byte[] unzip(byte[] responseBytes) {
        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(responseBytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        while (true) {
            int res = gzipInputStream.read(buffer, 0, buffer.length);
            if (res == -1) {
                out.close();
                gzipInputStream.close();
                return out.toByteArray();
            }

            out.write(buffer, 0, res);
        }
    }

}
