/*
 * Sends blocking HTTP DELETE, PUT and POST requests to a JSON web API, each carrying an
 * application-id header and a user-token header supplied by the caller. doDelete uses the Apache
 * HttpClient and reduces the outcome to one of three int codes. doPut and postMethodGizOpenApi use
 * HttpURLConnection with a five-second connect timeout and return the response body as one string.
 * The methods share no state beyond the header-name and tag constants, so they can be called in
 * any order, but each blocks its calling thread until the exchange ends.
 */
package com.calvirio.sdk.wifi;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpServerUtil {

    /**
     * Log tag for the failures caught in postMethodGizOpenApi.
     */
    public static String TAG = "HttpServerUtil";
    private static final String HTTP_HEADER_TOKEN = "X-Gizwits-User-token";
    private static final String HTTP_HEADER_APP_ID = "X-Gizwits-Application-Id";

    /**
     * Result codes of doDelete: a 200 gives DELETE_SUCCESS and a 404 gives HAS_DELETED. An empty
     * or null URL, any other status, a null response or an IOException all give DELETE_FAIL.
     */
    public static final int HAS_DELETED = 2, DELETE_FAIL = 3, DELETE_SUCCESS = 1;

    public static int doDelete(String urlPath, String appId, String token) {
        // Checked before any request is built, so a blank path never reaches the network.
        if (urlPath == null || urlPath.length() == 0) {
            return DELETE_FAIL;
        }

        HttpDelete httpDelete = new HttpDelete(urlPath);
        httpDelete.setHeader(HTTP_HEADER_APP_ID, appId);
        httpDelete.setHeader(HTTP_HEADER_TOKEN, token);

        httpDelete.setHeader("Accept-Encoding", "gzip, deflate");
        httpDelete.setHeader("Accept-Language", "zh-CN");
        httpDelete.setHeader("Accept", "application/json, application/xml, text/html, text/*, image/*, */*");
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpDelete);
            int statusCode;
            if (httpResponse != null) {
                statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {    //如果状态码返回是200，证明返回数据成功。
                    return DELETE_SUCCESS;
                } else if (statusCode == 404) {
                    return HAS_DELETED;
                } else {
                    return DELETE_FAIL;
                }
            }
        } catch (IOException e) {
            // IOException also covers protocol errors thrown by execute; the trace is printed and
            // control falls through to DELETE_FAIL.
            e.printStackTrace();
        }
        return DELETE_FAIL;
    }

    /**
     *
     * @param urlPath request url
     * @param appId application id header value
     * @param token user token header value
     * @param msg 参数实体
     * @return the response body on 200, a result with id "0" on 404, otherwise an empty string
     */
    public static String doPut(String urlPath, String appId, String token, String msg) {
        // Stays empty when the URL is malformed, the status is neither 200 nor 404, or anything
        // throws. Callers therefore see an empty string rather than null for every failure here.
        String result = "";
        URL url = null;
        try {
            url = new URL(urlPath);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        if (url == null) {
            return result;
        }
        try {
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("content-type", "application/json");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            // 设置请求方式(PUT),默认为GET
            connection.setRequestMethod("PUT");
            // 设置请求头键值
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Gizwits-Application-Id", appId);
            connection.setRequestProperty("X-Gizwits-User-token", token);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Charset", "UTF-8");

            // msg is sent as its UTF-8 bytes, matching the Charset header.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A null msg throws a NullPointerException here, which the broad catch below turns
            // into an empty result.
            out.write(msg.getBytes("UTF-8"));
            out.flush();
            out.close();
            // Reading the status completes the exchange; the body has already been written and its
            // stream closed.
            int resCode = connection.getResponseCode();

            if (resCode == 200) {
                String line;
                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                // Lines are joined without separators, so a pretty-printed JSON body comes back on
                // a single line with its newlines removed.
                while ((line = br.readLine()) != null) {
                    result += line;
                }
                isr.close();
                connection.disconnect();
                return result;
            } else if (connection.getResponseCode() == 404) {
                // A 404 becomes a Gson-serialized SchedulerUpdateResult whose id is 0, so callers
                // still receive JSON they can parse instead of an empty string.
                SchedulerUpdateResult result404 = new SchedulerUpdateResult();
                result404.setId("0");
                Gson gson = new Gson();
                return gson.toJson(result404);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts data as a JSON body and returns the whole response text, or null when the URL, the
     * method or the I/O fails. Unlike doPut, it does not branch on the status code itself.
     */
    public static String postMethodGizOpenApi(String url, String data, String appId, String token) {
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            // With empty or null data, no body is attached and the request goes out with headers
            // only.
            if (!TextUtils.isEmpty(data)) {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty(HTTP_HEADER_APP_ID, appId);
            conn.setRequestProperty(HTTP_HEADER_TOKEN, token);

            conn.connect();
            if (!TextUtils.isEmpty(data)) {
                OutputStream os = conn.getOutputStream();
                // getBytes without an argument uses the platform default charset, which is UTF-8
                // on Android.
                os.write(data.getBytes(), 0, data.getBytes().length);
                os.close();
            }
            // HttpURLConnection throws an IOException from getInputStream for statuses of 400 and
            // above, so error responses end in the catch below and the method returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            StringBuffer strBuf = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                strBuf.append(new String(line.getBytes("UTF-8")));
            }
            reader.close();
            // disconnect
            conn.disconnect();
            return strBuf.toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

}
