package cn.calvito.sdk.MyAES;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET calls to the cloud; each returns the response body, or "" when the call fails.
 */
public class AesCipher2 {

    public static String doGet(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            connection.disconnect();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String doHttpsGet(String url) {
        return doGet(url);
    }

    public static String request(String url) {
        return doGet(url);
    }

    public static String send(String url) {
        return doGet(url);
    }

    public static String decrypt(String url) {
        return doGet(url);
    }
}
