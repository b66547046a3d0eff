/*
 * Runs a QR scan and turns a scanned share code into gateway access for the current user. onCreate
 * stores the token and base URL from its intent, then starts the scanner; onActivityResult hands
 * the decoded string to handleScanResult. That method picks a path on SdkApplication.useIoteApi: a
 * JSON QRcode sent as an HTTP GET on a worker thread by getGatewayPermission, or a NewQRcode
 * passed to GatewayApi.addGatewaySharing. Each path shows a toast, sets RESULT_OK with extra
 * result "true" only on success, and finishes. Except for raw GatewayApi error messages, toast
 * text goes through PinyinCharMapper.unmapString when AppFlags.enabled is set.
 */
package cn.calvito.lskj.activity.qcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.net.URLEncoder;

import app.pinyin.PinyinCharMapper;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.QRcode;
import cn.calvito.sdk.MyAES.AesCipher2;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.api.GatewayApi;
import com.calvito.lskj_base.base.NewQRcode;
import com.calvito.lskj_base.config.AppFlags;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class MyCaptureActivity extends Activity {

    /**
     * Only response starts as ""; token and baseUrl stay null until onCreate reads the intent
     * extras. response is written on the worker thread and then read by the runnables it posts to
     * the UI thread.
     */
    String token, baseUrl, response = "";

    public void handleScanResult(String result) {
        // result must be non-null, because equals is called on it directly.
        if (!result.equals("")) {

            Gson gson = new Gson();

            if (!SdkApplication.useIoteApi) {
                // The substring test filters out scans without a share code before any JSON
                // parsing is done. A parse failure falls through to the error toast below.
                if (result.contains("sharecode")) {
                    try {
                        QRcode rcode = gson.fromJson(result.trim(), QRcode.class);
                        getGatewayPermission(rcode);
                        return;
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the text has no "sharecode", or when it fails to parse as a QRcode.
                String i = getString(R.string.app_right_code_error);
                if (AppFlags.enabled) {
                    i = PinyinCharMapper.unmapString(i);
                }
                Toast.makeText(this, i, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                try {
                    // The IoTE path uses the token held by SdkApplication, not the token field
                    // read from the intent.
                    final NewQRcode rcode = gson.fromJson(result.trim(), NewQRcode.class);
                    GatewayApi.addGatewaySharing(rcode.getGwId(), rcode.getResult(), SdkApplication.getInstance().getToken(), new StringCallback() {
                        @Override
                        public void onError(AppException e) {
                            Logger2.error("二维码获取权限2:" + e.getMessage());
                            Toast.makeText(MyCaptureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onSuccess(String s) {
                            Logger2.error("二维码获取权限1：" + s);
                            // The request can succeed at the HTTP level and still be rejected;
                            // isSuccess decides which toast is shown.
                            ResponseMessage responseMessage = new Gson().fromJson(s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                String t = getString(R.string.app_right_code_success);
                                if (AppFlags.enabled) {
                                    t = PinyinCharMapper.unmapString(t);
                                }
                                Toast.makeText(MyCaptureActivity.this, t, Toast.LENGTH_LONG).show();
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("result", "true");
                                resultIntent.putExtras(bundle);
                                MyCaptureActivity.this.setResult(RESULT_OK, resultIntent);
                            } else {
                                String errorMsg = responseMessage.getErrorMsg();
                                if (AppFlags.enabled) {
                                    errorMsg = PinyinCharMapper.unmapString(errorMsg);
                                }
                                Toast.makeText(MyCaptureActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            // The activity finishes on both branches, but only a successful
                            // response sets RESULT_OK, so on rejection the caller gets the default
                            // result.
                            finish();
                        }
                    });
                    // Returns right after starting the request; the callback is responsible for
                    // finishing the activity.
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                    String i = getString(R.string.app_codeformat_error);
                    if (!AppFlags.enabled) {
                        Toast.makeText(this, i, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    i = PinyinCharMapper.unmapString(i);
                    Toast.makeText(this, i, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }

        } else {
            String i = getString(R.string.app_right_code_error);
            if (AppFlags.enabled) {
                i = PinyinCharMapper.unmapString(i);
                Toast.makeText(this, i, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, i, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * The request runs on a new thread because Android does not allow network calls on the main
     * thread. Every outcome posts a runnable to the UI thread that shows a toast and finishes.
     */
    private void getGatewayPermission(final QRcode rcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // baseUrl must end with a slash, since the path is appended to it directly.
                    // device_id and sharecode are URL-encoded but the token is not; for example, a
                    // device_id of "a b" is sent as "a+b".
                    String url = baseUrl + "IOTServer/devices/increase?token=" + token + "&format=json&timestamp=" + System.currentTimeMillis() + "&device_id=" + URLEncoder.encode(String.valueOf(rcode.getDevice_id()), "UTF-8") + "&sharecode=" + URLEncoder.encode(String.valueOf(rcode.getSharecode()), "UTF-8");
                    response = AesCipher2.doGet(url);
                    // Counts as success only if the body is non-empty, is not "{}" or "[]",
                    // contains no "errorCode", and contains "true"; every other body drops through
                    // to the error mapping.
                    if (!response.equals("{}") && !(response.equals("")) && !response.equals("[]")) {
                        if (!response.contains("errorCode")) {
                            if (response.contains("true")) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String message = "扫描成功，获取到网关权限";
                                        if (AppFlags.enabled) {
                                            message = PinyinCharMapper.unmapString(message);
                                        }
                                        Toast.makeText(MyCaptureActivity.this, message, Toast.LENGTH_LONG).show();
                                        Intent resultIntent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("result", "true");
                                        resultIntent.putExtras(bundle);
                                        MyCaptureActivity.this.setResult(RESULT_OK, resultIntent);
                                        finish();
                                    }
                                });
                                // Runs on the worker thread after the success runnable is posted,
                                // so it may overlap with the activity finishing.
                                DeviceCrypto.fetchGatewayKey(getBaseContext(), rcode.getDevice_id(), token);
                                // Skips the error runnable below.
                                return;
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message;
                            // The checks run in order and the first code found wins; a body that
                            // contains both "10040" and "20052" gets the invalid-token message.
                            if (response.contains("10040")) {
                                message = "token非法";
                            } else if (response.contains("20030")) {
                                message = "设备ID非法";
                            } else if (response.contains("20031")) {
                                message = "设备ID错误";
                            } else if (response.contains("20039")) {
                                message = "其他increase接口错误";
                            } else if (response.contains("20032")) {
                                message = "分享码非法";
                            } else if (response.contains("20033")) {
                                message = "分享码错误";
                            } else if (response.contains("20052")) {
                                // Code 20052 gets a message saying access was already granted, but
                                // setResult is not called on this path.
                                message = "扫描成功，已获取到网关权限";
                            } else if (response.contains("20053")) {
                                message = "网关离线";
                            } else {
                                message = response;
                            }

                            // message can only be empty when response itself is "", for example if
                            // doGet returned an empty body.
                            if (message.equals("")) {
                                message = "网络请求异常，扫码授权失败";
                            } else {
                                // Every other code or raw body gets the failure prefix; for
                                // example, a body of "{}" becomes the prefix followed by "{}".
                                if (!response.contains("20052"))
                                    message = "扫码授权失败:" + message;
                            }
                            if (AppFlags.enabled) {
                                message = PinyinCharMapper.unmapString(message);
                            }
                            Toast.makeText(MyCaptureActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message;
                            // getMessage can return null, so it is checked before the "Timeout"
                            // substring test.
                            if (e.getMessage() != null && e.getMessage().contains("Timeout")) {
                                message = "扫码授权失败：网络环境差，请求超时";
                                if (AppFlags.enabled) {
                                    message = PinyinCharMapper.unmapString(message);
                                }
                            } else {
                                message = "扫码授权失败：网络请求错误";
                                if (AppFlags.enabled) {
                                    message = PinyinCharMapper.unmapString(message);
                                }
                            }
                            Toast.makeText(MyCaptureActivity.this, message, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request started in onCreate.
        if (requestCode == REQUEST_CODE) {
            // data is null when the scanner closes without returning an intent, for example when
            // the user backs out.
            if (data == null) {
                finish();
                return;
            }
            Log.e("  测试  ", data.toString());
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in result_string; result_type 2 means the
            // image could not be decoded.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                handleScanResult(result);
                return;
            } else if (bundle.getInt("result_type") == 2) {
                String msg = "解析二维码失败";
                if (AppFlags.enabled) {
                    msg = PinyinCharMapper.unmapString(msg);
                }
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Links the scanner launched in onCreate to its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1024; // 扫描二维码请求码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are only used by the non-IoTE path, to build the increase request URL.
        token = getIntent().getStringExtra("token");
        baseUrl = getIntent().getStringExtra("baseurl");
        // No layout is set for this activity; it starts the scanner at once and waits for its
        // result.
        Intent intent = new Intent(MyCaptureActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

}
