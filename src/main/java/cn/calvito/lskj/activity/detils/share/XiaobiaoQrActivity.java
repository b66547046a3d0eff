/*
 * Lets the user pair the gateway passed in the intent with a Wi-Fi network. It shows the network
 * name, password and gateway details as a QR code of the `QrData` JSON, and broadcasts the same
 * JSON over UDP. `onCreate` fills the gateway name, id and code, binds views, fills in the SSID
 * and a remembered password through `initData`, and then creates the handler. `showQrCode` copies
 * the entered SSID and password into `qrData`, draws the code and restarts the handler loop. Each
 * handler message rebuilds the frame from the current `qrData` and posts itself again 2.5 s later,
 * until `onDestroy` clears the queue.
 */
package cn.calvito.lskj.activity.detils.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.calvito.lskj_base.helper.QrCodeGenerator;

import org.apache.mina.core.buffer.IoBuffer;
import org.bouncycastle.util.encoders.Hex;

public class XiaobiaoQrActivity extends AppCompatActivity {
    private SharedPreferences preferences;
    private EditText wifiNameEdit;
    private Button goneButton;
    private ScrollView scrollView;
    ImageView qrImage;
    EditText passwordEdit;
    private Handler handler = null;
    QrData qrData = null;

    /**
     * XORs every byte into one, so for example {0x01, 0x03} gives 0x02; an empty array gives 0.
     */
    private byte xor_check(byte[] data) {
        int checksum = 0;
        for (byte b : data) {
            checksum ^= b;
        }
        return (byte) checksum;
    }

    /**
     * Reads the SSID of the connected Wi-Fi network (type 1 is `ConnectivityManager.TYPE_WIFI`)
     * into the name field, then looks up a password saved under that name in the `get_share`
     * preferences.
     */
    private void initData() {
        String ssid;
        NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        if (networkInfo.isConnected()) {
            WifiInfo connectionInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
                // From API 17, `getSSID` returns a UTF-8 name wrapped in double quotes, so
                // "\"Home\"" becomes Home here.
                if (Build.VERSION.SDK_INT >= 17 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.replaceAll("^\"|\"$", "");
                }
                this.wifiNameEdit.setText(ssid);
                this.wifiNameEdit.setSelection(ssid.length());
            }
        }
        // The key is whatever the name field holds now, so when Wi-Fi isn't connected the lookup
        // uses the field's current text.
        String savedPassword = this.preferences.getString(this.wifiNameEdit.getText().toString(), "");
        this.passwordEdit.requestFocus();
        // With a remembered password the keyboard is hidden because nothing needs typing;
        // otherwise focus stays on the password field for entry.
        if (savedPassword.length() > 0) {
            this.passwordEdit.setText(savedPassword);
            this.passwordEdit.setSelection(savedPassword.length());
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
            return;
        }
        this.passwordEdit.requestFocus();
    }

    /**
     * Overwrites the empty company set in `onCreate` and takes the SSID and password untrimmed, so
     * the QR code and every later broadcast carry exactly what was typed.
     */
    final void showQrCode() {
        this.qrData.setCompany("hlcl");
        this.qrData.setSsid(this.wifiNameEdit.getText().toString());
        this.qrData.setPsw(this.passwordEdit.getText().toString());
        try {
            // The QR code is a square at 70% of the screen width, e.g. 1080 px wide gives 756 ×
            // 756.
            int i = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.7d);
            String json = new Gson().toJson(this.qrData);
            Bitmap bitmap = QrCodeGenerator.encodeQrCode(json, i, i, null);
            this.qrImage.setImageBitmap(bitmap);
            this.qrImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            SingleToast.getInstance().showResToast(getApplicationContext(), R.string.share_un_know_error);
        }
        // Clearing pending messages first stops a loop already running before the new messages are
        // queued; `handleMessage` reposts each one it handles.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessage(0);
        this.handler.sendEmptyMessageDelayed(0, 2500L);
    }

    /**
     * Type 1 (empty password) lets the user go on and show the QR code anyway. Type 2 (shorter
     * than 8) only offers OK, which hides any QR code shown. Any other type shows a dialog with
     * just the title.
     */
    public void showHintDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint_txt);
        if (type == 1) {
            builder.setMessage(R.string.pwd_cant_empty);
            builder.setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.next_step_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showQrCode();
                }
            });
        } else if (type == 2) {
            builder.setMessage(R.string.app_hint_pwd_less_8);
            builder.setPositiveButton(R.string.base_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    XiaobiaoQrActivity.this.qrImage.setVisibility(View.GONE);
                }
            });
        }
        builder.show();
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_xiaobiao_qr);
        // This is the preference file `initData` reads, keyed by SSID.
        this.preferences = getSharedPreferences("get_share", Context.MODE_PRIVATE);
        this.qrData = new QrData();
        GatewayInfo gatewayInfo = (GatewayInfo) getIntent().getSerializableExtra("info");
        // Without gateway info there is nothing to encode, so the screen closes before any view or
        // handler is set up.
        if (gatewayInfo == null) {
            finish();
            return;
        }
        this.qrData.setCompany("");
        this.qrData.getData().setName(gatewayInfo.getTitle());
        this.qrData.getData().setId(gatewayInfo.getId());
        // The code is the gateway's new key followed by its new IV, each hex-encoded, e.g. key
        // bytes {0x0A, 0xFF} give "0aff". It is filled only for a bound gateway that is also in
        // the remote gateway list; otherwise it is empty.
        if (!gatewayInfo.isBind() || !MyApplication.instance.getRemoteGateways().contains(gatewayInfo)) {
            this.qrData.getData().setCode("");
        } else {
            String code = new String(Hex.encode(gatewayInfo.getNewKey())) + new String(Hex.encode(gatewayInfo.getNewIv()));
            this.qrData.getData().setCode(code);
        }
        this.scrollView = (ScrollView) findViewById(R.id.sv_all);
        // Touching the scroll area hides the keyboard; returning false lets the scroll view still
        // handle the touch.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        });
        this.qrImage = (ImageView) findViewById(R.id.sharePre_activity_img);
        this.wifiNameEdit = (EditText) findViewById(R.id.edit_wifi_name);
        this.goneButton = (Button) findViewById(R.id.edit_gone);
        this.passwordEdit = (EditText) findViewById(R.id.edit_wifi_password);
        // The length check trims spaces, e.g. "  1234567 " counts as 7 and shows dialog type 2,
        // while `showQrCode` still encodes the untrimmed text.
        findViewById(R.id.tv_toQR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int length = XiaobiaoQrActivity.this.passwordEdit.getText().toString().trim().length();
                if (length == 0) {
                    XiaobiaoQrActivity.this.showHintDialog(1);
                } else if (length < 8) {
                    XiaobiaoQrActivity.this.showHintDialog(2);
                } else {
                    showQrCode();
                }
            }
        });
        // Must run after the edit fields are bound above, because it writes into them.
        initData();
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XiaobiaoQrActivity.this.finish();
            }
        });
        // Created before the automatic `showQrCode` call below, since `showQrCode` posts to this
        // handler and needs it to exist.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Frame: 0xAA header, length-prefixed JSON payload, XOR checksum of the payload
                byte[] bytes = new Gson().toJson(XiaobiaoQrActivity.this.qrData).getBytes();
                // The payload is a 2-byte JSON length, 2 zero bytes, then the JSON. For 20 JSON
                // bytes the payload is 24 bytes and the frame is 1 + 24 + 1 = 26, i.e. length + 6.
                // Only the low 16 bits of the length fit the field.
                IoBuffer payload = IoBuffer.allocate(bytes.length + 4);
                payload.putShort((short) bytes.length);
                payload.putShort((short) 0);
                payload.put(bytes);
                // The checksum covers the length, the zero bytes and the JSON, but not the header
                // byte.
                byte checksum = xor_check(payload.array());
                IoBuffer frame = IoBuffer.allocate(bytes.length + 6);
                frame.put((byte) -86);
                frame.put(payload.array());
                frame.put(checksum);
                // Sent to the limited broadcast address on port 6666, so every host on the local
                // network segment receives it.
                UdpClient.getInstance().sendPacketToPort(frame.array(), "255.255.255.255", 6666);
                // Reposting itself keeps the broadcast repeating every 2.5 s for as long as the
                // activity lives.
                sendEmptyMessageDelayed(0, 2500L);
            }
        };
        // With a remembered password of 8 or more characters, the QR code and broadcast start
        // without a tap.
        if (this.passwordEdit.getText().toString().trim().length() >= 8) {
            showQrCode();
        }
    }

    /**
     * Removing pending messages ends the self-reposting loop; otherwise it would keep broadcasting
     * after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }
}
