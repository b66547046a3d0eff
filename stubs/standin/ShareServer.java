/*
 * Answers two JSON endpoints on the loopback address: createCode.php parses the POST body, with
 * any "data=" prefix stripped, as a map and stores it under a new 32-hex-digit code, and
 * getShareData.php returns the map stored for the shareCode query value; other paths get 404 with
 * no body.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the BLE module's share service (the placeholder host app.share-service.example), which
 * can't be had here: createCode.php keeps the uploaded setting (POST body "data=" + JSON with ower,
 * content, createtime) in memory and answers a 32-character code; getShareData.php?shareCode= hands
 * that setting back.
 */
public class ShareServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** Uploaded settings by code. */
    public final Map<String, Map<String, Object>> shares = new HashMap<>();

    public ShareServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Object> answer = new LinkedHashMap<>();
            if (path.endsWith("/simble/createCode.php")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                String form = body.toString("UTF-8");
                @SuppressWarnings("unchecked")
                Map<String, Object> setting = gson.fromJson(form.startsWith("data=") ? form.substring(5) : form, Map.class);
                answer.put("isSuccess", setting != null);
                if (setting != null) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    synchronized (shares) {
                        shares.put(code, setting);
                    }
                    answer.put("result", code);
                } else {
                    answer.put("errorCode", 1);
                }
            } else if (path.endsWith("/simble/getShareData.php")) {
                String code = null;
                for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                    if (kv.startsWith("shareCode=")) {
                        code = URLDecoder.decode(kv.substring(10), "UTF-8");
                    }
                }
                Map<String, Object> setting;
                synchronized (shares) {
                    setting = shares.get(code);
                }
                answer.put("isSuccess", setting != null);
                if (setting != null) {
                    answer.put("result", setting);
                } else {
                    answer.put("errorMsg", "no share with this code");
                }
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] out = gson.toJson(answer).getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }
}
