/*
 * Keeps every lock, key, passcode, fingerprint, card and record only in memory, so all of it is
 * lost on stop or restart, unlike the vendor's cloud. It never checks a client id or access token,
 * and answers any form post whose lockId it knows.
 */
package com.ttlock.cloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the lock vendor's cloud (not to be had): a small in-memory HTTP server on this
 * machine that keeps, per lock, its e-keys, passcodes, fingerprints, IC cards and records, and
 * answers the form posts of cn.calvito.ttlock.network.TTLockApi. Start it with {@link #start(int)}
 * and point the system property "ttlock.cloud" at {@link #url()}.
 */
public class LockCloudServer {
    private static final String OK = "{\"errcode\":0,\"errmsg\":\"none error message\",\"description\":\"\"}";

    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Gson gson = new Gson();
    /** lockId -> lock (lockData, alias, admin, battery). */
    public final Map<Integer, Map<String, Object>> locks = new LinkedHashMap<>();
    /** Rows of each kind ("key", "pwd", "record", "fingerprint", "card"), each with its lockId. */
    public final Map<String, List<Map<String, Object>>> rows = new HashMap<>();

    public LockCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static LockCloudServer start(int port) throws IOException {
        LockCloudServer cloud = new LockCloudServer(port);
        cloud.server.start();
        return cloud;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, Object>> rows(String kind) {
        return rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Map<String, String> p = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String reply;
        synchronized (this) {
            reply = answer(ex.getRequestURI().getPath(), p);
        }
        byte[] out = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String error(int code, String why) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + why + "\",\"description\":\"" + why + "\"}";
    }

    private static long num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private Map<String, Object> row(String kind, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        rows(kind).add(r);
        return r;
    }

    private Map<String, Object> find(String kind, String idKey, long id) {
        for (Map<String, Object> r : rows(kind)) if (((Number) r.get(idKey)).longValue() == id) return r;
        return null;
    }

    /** The lock's rows of that kind: the pageNo-th page of pageSize rows where the post names a size. */
    private String list(String kind, int lockId, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(kind)) if (((Number) r.get("lockId")).intValue() == lockId) out.add(r);
        int size = (int) num(p, "pageSize"), from = Math.min(out.size(), Math.max(0, (int) num(p, "pageNo") - 1) * size);
        Map<String, Object> page = new HashMap<>();
        // Replies carry only the list, without the page counts and total that the vendor's list
        // replies include.
        page.put("list", size > 0 ? out.subList(from, Math.min(out.size(), from + size)) : out);
        return gson.toJson(page);
    }

    private String remove(String kind, String idKey, long id) {
        Map<String, Object> r = find(kind, idKey, id);
        if (r == null) return error(-1003, "not found");
        rows(kind).remove(r);
        return OK;
    }

    private String answer(String path, Map<String, String> p) {
        String user = p.get("username");
        int lockId = (int) num(p, "lockId");
        if (p.containsKey("lockId") && !locks.containsKey(lockId)) return error(-1, "no such lock");
        switch (path) {
            case "/lock/initialize": {
                int id = ids.incrementAndGet();
                Map<String, Object> lock = new HashMap<>();
                lock.put("lockData", p.get("lockData"));
                lock.put("lockAlias", p.get("lockAlias"));
                lock.put("admin", user);
                locks.put(id, lock);
                Map<String, Object> key = row("key", "keyId", ids.incrementAndGet(), "lockId", id, "username", user,
                        "keyStatus", "110401", "startDate", 0L, "endDate", 0L);
                return "{\"lockId\":" + id + ",\"keyId\":" + key.get("keyId") + "}";
            }
            case "/key/list":
                return list("key", lockId, p);
            case "/key/send": {
                String to = p.get("receiverUsername");
                if (to == null || to.trim().isEmpty()) return error(-2, "no receiver");
                row("key", "keyId", ids.incrementAndGet(), "lockId", lockId, "username", to, "keyStatus", "110401",
                        "startDate", num(p, "startDate"), "endDate", num(p, "endDate"));
                return OK;
            }
            case "/key/delete":
                return remove("key", "keyId", num(p, "keyId"));
            case "/key/deleteAll":
            case "/lock/resetKey":
                rows("key").removeIf(r -> ((Number) r.get("lockId")).intValue() == lockId
                        && !r.get("username").equals(locks.get(lockId).get("admin")));
                return OK;
            case "/key/freeze":
            case "/key/unfreeze": {
                Map<String, Object> key = find("key", "keyId", num(p, "keyId"));
                if (key == null) return error(-1003, "not found");
                key.put("keyStatus", path.endsWith("unfreeze") ? "110401" : "110405");
                return OK;
            }
            case "/key/changePeriod": {
                Map<String, Object> key = find("key", "keyId", num(p, "keyId"));
                if (key == null) return error(-1003, "not found");
                if (num(p, "endDate") != 0 && num(p, "endDate") <= num(p, "startDate")) return error(-3, "bad period");
                key.put("startDate", num(p, "startDate"));
                key.put("endDate", num(p, "endDate"));
                return OK;
            }
            case "/keyboardPwd/get": {
                int type = (int) num(p, "keyboardPwdType");
                if (type == 3 && num(p, "endDate") <= num(p, "startDate")) return error(-3, "bad period");
                // The passcode is a six-digit number, from 100000 to 999999, made from the lockId
                // and the id counter. It is not a code the lock's own data would accept, as the
                // vendor's cloud generates. For example, lockId 101 with counter value 103 gives
                // (799819 + 10787087) % 900000 + 100000 = 886906.
                String pwd = String.valueOf(100000 + Math.abs((lockId * 7919L + ids.incrementAndGet() * 104729L) % 900000));
                Map<String, Object> r = row("pwd", "keyboardPwdId", ids.incrementAndGet(), "lockId", lockId, "keyboardPwd", pwd,
                        "keyboardPwdType", type, "startDate", num(p, "startDate"), "endDate", num(p, "endDate"));
                return "{\"keyboardPwd\":\"" + pwd + "\",\"keyboardPwdId\":" + r.get("keyboardPwdId") + "}";
            }
            case "/keyboardPwd/list":
                return list("pwd", lockId, p);
            case "/keyboardPwd/delete":
                return remove("pwd", "keyboardPwdId", num(p, "keyboardPwdId"));
            case "/lock/resetKeyboardPwd":
                rows("pwd").removeIf(r -> ((Number) r.get("lockId")).intValue() == lockId);
                locks.get(lockId).put("pwdInfo", p.get("pwdInfo"));
                return OK;
            case "/lockRecord/list":
                return list("record", lockId, p);
            case "/lockRecord/upload": {
                List<?> records = gson.fromJson(p.get("records"), List.class);
                for (Object o : records) {
                    Map<?, ?> r = (Map<?, ?>) o;
                    row("record", "lockId", lockId, "username", String.valueOf(((Number) r.get("uid")).intValue()),
                            "recordType", ((Number) r.get("recordType")).intValue(), "lockDate", ((Number) r.get("operateDate")).longValue());
                }
                return OK;
            }
            case "/lockRecord/uploadUnlock":
                row("record", "lockId", lockId, "username", user, "recordType", num(p, "success") == 1 ? 1 : 6,
                        "lockDate", num(p, "lockDate"));
                return OK;
            case "/lock/updateElectricQuantity":
                locks.get(lockId).put("battery", num(p, "electricQuantity"));
                return OK;
            case "/fingerprint/add":
            case "/identityCard/add": {
                boolean finger = path.startsWith("/finger");
                String number = p.get(finger ? "fingerprintNumber" : "cardNumber");
                for (Map<String, Object> r : rows(finger ? "fingerprint" : "card")) // the same one again: a new period
                    if (((Number) r.get("lockId")).intValue() == lockId && number.equals(r.get(finger ? "fingerprintNumber" : "cardNumber"))) {
                        r.put("startDate", num(p, "startDate"));
                        r.put("endDate", num(p, "endDate"));
                        return "{\"" + (finger ? "fingerprintId" : "cardId") + "\":" + r.get(finger ? "fingerprintId" : "cardId") + "}";
                    }
                int id = ids.incrementAndGet();
                row(finger ? "fingerprint" : "card", finger ? "fingerprintId" : "cardId", id, "lockId", lockId,
                        finger ? "fingerprintNumber" : "cardNumber", number,
                        "nickName", p.get(finger ? "fingerprintName" : "cardName"), "createDate", System.currentTimeMillis(),
                        "startDate", num(p, "startDate"), "endDate", num(p, "endDate"));
                return "{\"" + (finger ? "fingerprintId" : "cardId") + "\":" + id + "}";
            }
            case "/fingerprint/delete":
                return remove("fingerprint", "fingerprintId", num(p, "fingerprintId"));
            case "/identityCard/delete":
                return remove("card", "cardId", num(p, "cardId"));
            case "/fingerprint/list":
                return list("fingerprint", lockId, p);
            case "/identityCard/list":
                return list("card", lockId, p);
            default:
                return error(-404, "unknown api " + path);
        }
    }
}
