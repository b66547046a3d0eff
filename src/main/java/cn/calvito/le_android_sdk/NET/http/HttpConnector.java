/*
 * Turns a Request into a configured HttpURLConnection, choosing the setup from the HTTP method and
 * the URL. For GET and DELETE the connection is only prepared, and the caller's parse step
 * performs the exchange. For PUT and POST, request.tag is written as the body, which opens the
 * connection. Every failure is wrapped in an AppException: InterruptedIOException (including
 * socket timeouts) becomes TIMEOUT, which RequestTask retries; any other IOException becomes
 * SERVER; anything else becomes HTTPS. request.checkCancelled() is called before and after each
 * networking step.
 */
package cn.calvito.le_android_sdk.NET.http;

import android.webkit.URLUtil;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnector {

    public static HttpURLConnection openConnection2(Request request) throws AppException {
        HttpURLConnection conn = null;
        // Only http and https URLs pass URLUtil.isNetworkUrl. Any other URL fails with a MANUAL
        // error before a connection is opened.
        if (!URLUtil.isNetworkUrl(request.url)) {
            throw new AppException(AppException.ErrorType.MANUAL, request.url + " --url is not valid");
        }
        // For a method outside these four cases, conn stays null and null is returned.
        switch (request.method) {
            case GET:
            case DELETE:
                // A GET to an https URL also goes through here. The returned object is then an
                // HttpsURLConnection using the default socket factory.
                conn = openPlainConnection(request);
                break;
            case PUT:
            case POST:
                // The choice is a substring test on the whole URL, not a check of its prefix.
                if (request.url.contains("https://")) {
                    conn = openSecureConnection(request);
                } else {
                    conn = openPostConnection(request);
                }
                break;
        }
        return conn;
    }

    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers == null || headers.size() == 0)
            return;
        Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private static HttpURLConnection openPlainConnection(Request request) throws AppException {
        HttpURLConnection conn = null;
        try {
            request.checkCancelled();
            URL plainUrl = new URL(request.url);
            // openConnection does no network I/O yet. The connect timeout is 4000 ms and the read
            // timeout 5000 ms. With redirects off, a 3xx response reaches the parser as it is.
            conn = (HttpURLConnection) plainUrl.openConnection();
            conn.setRequestMethod(request.method.name());
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(false);
            addHeaders(conn, request.headers);
            request.checkCancelled();
        } catch (InterruptedIOException e) {
            throw new AppException(AppException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ErrorType.SERVER, e.getMessage());
        } catch (Exception e) {
            throw new AppException(AppException.ErrorType.HTTPS, e.getMessage());
        }
        return conn;
    }

    private static HttpsURLConnection openSecureConnection(Request request) throws AppException {
        HttpsURLConnection conn = null;
        try {
            // platform default trust managers and hostname verification
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, null);
            SSLSocketFactory sf = sc.getSocketFactory();

            request.checkCancelled();

            URL httpsURL = new URL(request.url);
            conn = (HttpsURLConnection) httpsURL.openConnection();
            // The factory has to be set before any I/O on the connection.
            conn.setSSLSocketFactory(sf);

            conn.setRequestMethod(request.method.name());
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(5000);
            // Output must be enabled before getOutputStream is called. Headers are added first
            // because request properties cannot be changed once the stream has opened the
            // connection.
            conn.setDoOutput(true);

            addHeaders(conn, request.headers);
            request.checkCancelled();

            // The body is request.tag in the platform default charset. A null tag throws a
            // NullPointerException, which the last catch reports as an HTTPS error.
            conn.getOutputStream().write(request.tag.getBytes());
            request.checkCancelled();
        } catch (InterruptedIOException e) {
            throw new AppException(AppException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ErrorType.SERVER, e.getMessage());
        } catch (Exception e) {
            throw new AppException(AppException.ErrorType.HTTPS, e.getMessage());
        }
        return conn;
    }

    private static HttpURLConnection openPostConnection(Request request) throws AppException {
        HttpURLConnection conn = null;
        try {
            request.checkCancelled();
            URL plainUrl = new URL(request.url);
            conn = (HttpURLConnection) plainUrl.openConnection();
            conn.setRequestMethod(request.method.name());
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            // Here the header map is read directly, so a null map throws. That exception is caught
            // and reported as an HTTPS error, whereas addHeaders itself accepts null.
            for (String s : request.headers.keySet()) {
                Logger2.info(s + " __ " + request.headers.get(s));
            }
            addHeaders(conn, request.headers);
            request.checkCancelled();

            conn.getOutputStream().write(request.tag.getBytes());
            request.checkCancelled();
        } catch (InterruptedIOException e) {
            throw new AppException(AppException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ErrorType.SERVER, e.getMessage());
        } catch (Exception e) {
            throw new AppException(AppException.ErrorType.HTTPS, e.getMessage());
        }
        return conn;
    }

}
