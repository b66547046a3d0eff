/*
 * Base for HTTP callbacks. parse reads the response of an open HttpURLConnection and hands text to
 * the subclass's parseBody, then passes the result through postProcess. On status 200 it first
 * copies the D_L_M cookie value into RequestManager's shared headers. It then reads the body into
 * memory or, when filePath is set, streams it to that file with progress reports. A cancel flag is
 * checked before reading and between 2048-byte chunks.
 */
package cn.calvito.le_android_sdk.NET.http.callback;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.AppException.ErrorType;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ResponseCallback<T> implements Callback2<T> {
    /**
     * Volatile so a cancel set from another thread is seen by checkCancelled at the next chunk
     * boundary.
     */
    private volatile boolean cancelled;
    /**
     * When null the body is decoded to a String; otherwise the body is written to this path and
     * the path itself goes to parseBody.
     */
    private String filePath;

    public ResponseCallback() {
    }

    /**
     * Default does nothing; parse reports download progress to its ProgressListener argument
     * instead.
     */
    public void onProgress(int current, int total) {
    }

    /**
     * Receives the decoded body on 200, the Location header value on 302, or the file path when
     * filePath is set.
     */
    protected abstract T parseBody(String body) throws AppException;

    /**
     * Passes a null listener, so only the in-memory branch can use this overload without a
     * listener.
     */
    public T parse(HttpURLConnection conn) throws AppException {
        return this.parse(conn, (ProgressListener) null);
    }

    /**
     * 200 reads the body, 302 hands the Location header to parseBody, and any other code throws
     * with its status. An AppException raised inside (the status, CANCEL, JSON) passes unchanged;
     * the outer catch wraps any other exception as SERVER with the same message.
     */
    public T parse(HttpURLConnection conn, ProgressListener l) throws AppException {
        try {
            // Checked before getResponseCode so a cancelled request does not wait for the server's
            // status.
            this.checkCancelled();
            int code = conn.getResponseCode();
            Logger2.error("执行parse中" + code);
            String msg;
            if (code == 200) {
                msg = conn.getHeaderField("Location");
                Map<String, List<String>> headers = conn.getHeaderFields();
                Iterator keyIterator = headers.keySet().iterator();

                // Header names are compared exactly, so only a key spelled "Set-Cookie" is
                // scanned; the null key HttpURLConnection uses for the status line is skipped.
                while (keyIterator.hasNext()) {
                    String key1 = (String) keyIterator.next();
                    if (null != key1 && key1.equals("Set-Cookie")) {
                        Logger2.error("[RequestTask] key1 = " + key1 + ",开始获取cookie");
                        List<String> sessions = (List) headers.get(key1);
                        StringBuilder sessionsStr = new StringBuilder();
                        Iterator cookieIterator = sessions.iterator();

                        while (cookieIterator.hasNext()) {
                            String cookie = (String) cookieIterator.next();
                            sessionsStr.append(cookie);
                            sessionsStr.toString();
                            // Takes the 32 characters right after "D_L_M=" and stores them in
                            // RequestManager's headers map, so later requests built from that map
                            // carry the value.
                            if (cookie.contains("D_L_M")) {
                                int index = cookie.indexOf("D_L_M=") + "D_L_M=".length();
                                String datas = cookie.substring(index, index + 32);
                                Logger2.error("D_L_M======***");
                                RequestManager.getInstance().getHeaders().put("D_L_M", datas);
                            }
                        }

                        Logger2.error("[RequestTask] cookie = ***");
                    }
                }

                String datas;
                int len;
                if (this.filePath == null) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    InputStream input = conn.getInputStream();
                    byte[] buffer = new byte[2048];

                    // Reads 2048 bytes at a time until read returns -1, checking the cancel flag
                    // between chunks.
                    do {
                        len = input.read(buffer);
                        if (len == -1) {
                            input.close();
                            output.flush();
                            output.close();
                            // new String(byte[]) decodes with the platform default charset.
                            datas = new String(output.toByteArray());
                            return this.postProcess(this.parseBody(datas));
                        }

                        this.checkCancelled();
                        output.write(buffer, 0, len);
                    } while (true);
                } else {
                    FileOutputStream output1 = new FileOutputStream(this.filePath);
                    InputStream input1 = conn.getInputStream();
                    // getContentLength is -1 when the server sends no length, and that -1 is then
                    // passed as the total.
                    len = conn.getContentLength();
                    byte[] buffer1 = new byte[2048];
                    int read = 0;

                    int len1;
                    do {
                        len1 = input1.read(buffer1);
                        if (len1 == -1) {
                            input1.close();
                            output1.flush();
                            output1.close();
                            return this.postProcess(this.parseBody(this.filePath));
                        }

                        this.checkCancelled();
                        output1.write(buffer1, 0, len1);
                        read += len1;
                        // Reports the cumulative byte count after each chunk, e.g. 2048, 4096,
                        // then 4500 for a 4500-byte file.
                        l.onProgress(read, len);
                    } while (true);
                }
            } else if (code == 302) {
                // Redirects are not followed here; the Location value, possibly null, is what gets
                // parsed.
                msg = conn.getHeaderField("Location");
                return this.postProcess(this.parseBody(msg));
            } else {
                // Any other status becomes an AppException with that code and reason phrase, its
                // type left at SERVER.
                msg = conn.getResponseMessage();
                throw new AppException(code, msg);
            }
        } catch (AppException e) {
            // Rethrown as is so the status, CANCEL and JSON types reach the caller instead of
            // being turned into SERVER.
            throw e;
        } catch (Exception e) {
            throw new AppException(ErrorType.SERVER, e.getMessage());
        }
    }

    /**
     * Throws CANCEL.
     */
    protected void checkCancelled() throws AppException {
        if (this.cancelled) {
            throw new AppException(ErrorType.CANCEL, "the request has cancelled");
        }
    }

    /**
     * Always null; the parsed value is what parse returns.
     */
    public T getResult() {
        return null;
    }

    /**
     * Identity hook applied to every parsed result before parse returns it.
     */
    public T postProcess(T t) {
        return t;
    }
}
