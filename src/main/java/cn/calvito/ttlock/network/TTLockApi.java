/*
 * Turns each lock-cloud operation into one form POST: each public method names a path and
 * alternating field names and values, and post builds the body, puts the signed-in username first,
 * sends it and returns the reply body as text. No state is kept between calls; the base address is
 * read afresh every time. Every failure comes back as a JSON text in the cloud's shape rather than
 * an exception, so callers parse one shape either way. Each call blocks until the reply arrives or
 * a timeout passes.
 */
package cn.calvito.ttlock.network;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.ttlock.model.Key;
import cn.calvito.ttlock.prefs.LocalPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the lock cloud. Each call posts a form for the signed-in account and returns the
 * reply's JSON text as it is: callers recognise success by what the reply holds. The cloud's
 * address is a setting: the system property "ttlock.cloud".
 */
public class TTLockApi {
    /**
     * Read on every request, so changing the property applies to the next call; without it the
     * built-in loopback default is used.
     */
    public static String baseUrl() {
        return System.getProperty("ttlock.cloud", "http://127.0.0.1:8091");
    }

    /**
     * params must alternate name and value: with lockId 7 and pageNo 1 the body becomes
     * username=…&lockId=7&pageNo=1. An odd count makes params[i + 1] run past the end, and that
     * exception ends in the error reply below.
     */
    private static String post(String path, Object... params) {
        StringBuilder form = new StringBuilder();
        try {
            // The username always leads the form and is read from preferences at call time, so a
            // change of signed-in user applies to the next request.
            form.append("username=").append(URLEncoder.encode(
                    LocalPrefs.getValue(SdkApplication.getInstance(), LocalPrefs.USER_NAME_KEY), "UTF-8"));
            // Values go through String.valueOf before URL-encoding, so numbers and booleans become
            // decimal text and null becomes the text null; names are appended unencoded, which
            // holds for the fixed names passed below.
            for (int i = 0; i < params.length; i += 2)
                form.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            // Connecting may take up to 5 s and each read up to 10 s; a timeout throws and ends in
            // the error reply.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the request stream once the whole body is written, before
            // the response code is asked for.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Status 400 and above is read from the error stream, so the cloud's own error body
            // reaches the caller instead of an IOException from getInputStream.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the reply in 4096-byte chunks until read reports no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Fakes a reply with errcode -1 and the exception's class name in errmsg and
            // description, so TTlockNetRespon parses a failure like any reply; a read timeout, for
            // instance, gives description SocketTimeoutException.
            return "{\"errcode\":-1,\"errmsg\":\"" + e.getClass().getSimpleName() + "\",\"description\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }

    public static String initializeLock(String lockData, String lockAlias) {
        return post("/lock/initialize", "lockData", lockData, "lockAlias", lockAlias);
    }

    public static String listKeys(int lockId, int pageNo, int pageSize) {
        return post("/key/list", "lockId", lockId, "pageNo", pageNo, "pageSize", pageSize);
    }

    public static String sendKey(int lockId, String receiverUsername, long startDate, long endDate) {
        return post("/key/send", "lockId", lockId, "receiverUsername", receiverUsername, "startDate", startDate, "endDate", endDate);
    }

    public static String deleteKey(int keyId) {
        return post("/key/delete", "keyId", keyId);
    }

    public static String deleteAllKeys(int lockId) {
        return post("/key/deleteAll", "lockId", lockId);
    }

    public static String freezeKey(int keyId) {
        return post("/key/freeze", "keyId", keyId);
    }

    public static String unfreezeKey(int keyId) {
        return post("/key/unfreeze", "keyId", keyId);
    }

    public static String resetLockKey(int lockId, int lockFlagPos) {
        return post("/lock/resetKey", "lockId", lockId, "lockFlagPos", lockFlagPos);
    }

    public static String changeKeyPeriod(int keyId, long startDate, long endDate) {
        return post("/key/changePeriod", "keyId", keyId, "startDate", startDate, "endDate", endDate);
    }

    /**
     * Type and dates pass through unchanged; any meaning of the type numbers is left to the cloud.
     */
    public static String getKeyboardPwd(int lockId, int keyboardPwdVersion, int keyboardPwdType, long startDate, long endDate) {
        return post("/keyboardPwd/get", "lockId", lockId, "keyboardPwdVersion", keyboardPwdVersion,
                "keyboardPwdType", keyboardPwdType, "startDate", startDate, "endDate", endDate);
    }

    public static String listKeyboardPwds(int lockId, int pageNo, int pageSize) {
        return post("/keyboardPwd/list", "lockId", lockId, "pageNo", pageNo, "pageSize", pageSize);
    }

    public static String deleteKeyboardPwd(int lockId, int keyboardPwdId, int deleteType) {
        return post("/keyboardPwd/delete", "lockId", lockId, "keyboardPwdId", keyboardPwdId, "deleteType", deleteType);
    }

    /**
     * Takes the whole Key but posts only its lockId, pwdInfo and timestamp.
     */
    public static String resetKeyboardPwd(Key key) {
        return post("/lock/resetKeyboardPwd", "lockId", key.getLockId(), "pwdInfo", key.getPwdInfo(), "timestamp", key.getTimestamp());
    }

    public static String listLockRecords(int lockId, int pageNo, int pageSize) {
        return post("/lockRecord/list", "lockId", lockId, "pageNo", pageNo, "pageSize", pageSize);
    }

    public static String uploadLockRecords(int lockId, String records) {
        return post("/lockRecord/upload", "lockId", lockId, "records", records);
    }

    public static String uploadUnlockRecord(int lockId, boolean success, long lockDate, int electricQuantity) {
        // The flag is sent as 1 or 0 rather than true or false.
        return post("/lockRecord/uploadUnlock", "lockId", lockId, "success", success ? 1 : 0, "lockDate", lockDate,
                "electricQuantity", electricQuantity);
    }

    public static String updateElectricQuantity(int lockId, int electricQuantity) {
        return post("/lock/updateElectricQuantity", "lockId", lockId, "electricQuantity", electricQuantity);
    }

    public static String addFingerprint(int lockId, String fingerprintNumber, String fingerprintName, long startDate, long endDate) {
        return post("/fingerprint/add", "lockId", lockId, "fingerprintNumber", fingerprintNumber,
                "fingerprintName", fingerprintName, "startDate", startDate, "endDate", endDate);
    }

    public static String deleteFingerprint(int lockId, int fingerprintId) {
        return post("/fingerprint/delete", "lockId", lockId, "fingerprintId", fingerprintId);
    }

    public static String listFingerprints(int lockId) {
        return post("/fingerprint/list", "lockId", lockId);
    }

    public static String addIdentityCard(int lockId, String cardNumber, String cardName, long startDate, long endDate) {
        return post("/identityCard/add", "lockId", lockId, "cardNumber", cardNumber, "cardName", cardName,
                "startDate", startDate, "endDate", endDate);
    }

    public static String deleteIdentityCard(int lockId, int cardId) {
        return post("/identityCard/delete", "lockId", lockId, "cardId", cardId);
    }

    public static String listIdentityCards(int lockId) {
        return post("/identityCard/list", "lockId", lockId);
    }
}
