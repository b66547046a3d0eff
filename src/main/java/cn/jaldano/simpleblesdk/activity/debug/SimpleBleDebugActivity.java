/*
 * Debug screen that builds a test transfer for a SimpleBleDevice and logs every frame it builds. A
 * button click builds and logs a handshake frame for a fixed 209-byte payload. When EventNotifier
 * delivers the handshake reply carrying a session ID, update stores it and startTransfer runs a
 * background thread that builds data frames in groups of 16, then polls ackFlags until the group
 * is acknowledged. Data acknowledgements also arrive through update and fill ackFlags, so that
 * thread and the observer callback share packetCount, payload, sessionId and ackFlags. All log
 * output is posted to the UI thread.
 */
package cn.jaldano.simpleblesdk.activity.debug;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.c.TaggedValue;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.tools.PrefsUtil;

import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.event.EventNotifier;

import java.util.Observable;
import java.util.Observer;

public class SimpleBleDebugActivity extends BaseAppCompatActivity implements Observer {

    TextView logView;
    private EditText sendTimeInput;
    private EditText resendTimeInput;
    private boolean running = false;
    StringBuffer logBuffer = new StringBuffer();
    private SimpleBleDevice device;
    /**
     * Hex string taken from the handshake reply; its first two decoded bytes go into every data
     * frame.
     */
    String sessionId;
    /**
     * Milliseconds between data frames; 50 ms is added on top of it at each sleep.
     */
    long sendInterval = 100;
    long resendInterval = 100;
    /**
     * Keyed by packet index; true marks a packet the device reported as received, and a missing
     * key counts as not received.
     */
    private SparseArray<Boolean> ackFlags;

    ScrollView logScroll;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_simple_ble_debug;
    }

    @Override
    protected void initView() {
        // The extra is the key of the device in DeviceManager2's device map; -1 means no extra was
        // passed.
        int intExtra = getIntent().getIntExtra("id", -1);
        if (intExtra != -1) {
            BaseDevice baseDevice = DeviceManager2.getInstance().getDevices().get(intExtra);
            DeviceManager2.getInstance().getDeviceList();
            if (baseDevice != null) {
                device = (SimpleBleDevice) baseDevice;
                initByBaseToolbar("Debug:" + device.get_name());
            } else {
                finish();
            }
        } else {
            finish();
        }

        sendInterval = PrefsUtil.getInstance().getLong("simble_sendTime");
        resendInterval = PrefsUtil.getInstance().getLong("simble_resendTime");
        // A stored value of 0 falls back to 100 ms for both intervals.
        if (sendInterval == 0) {
            sendInterval = 100;
        }
        if (resendInterval == 0) {
            resendInterval = 100;
        }

        logScroll = (ScrollView) findViewById(IdRes2.sv_debug_log);
        sendTimeInput = (EditText) findViewById(IdRes2.et_send_time);
        resendTimeInput = (EditText) findViewById(IdRes2.et_resend_time);
        logView = (TextView) findViewById(IdRes2.tv_debug_log);
        sendButton = (Button) findViewById(IdRes2.btn_debug_send);
        resendTimeInput.setText(resendInterval + "");
        sendTimeInput.setText(sendInterval + "");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHandshake();
            }
        });
        ackFlags = new SparseArray<>();
        // Registers for handshake and data replies; onDestroy removes this observer again.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 返回第 index 组（每组16包）中第一个未被应答的包序号，全部已应答时返回 -1
     */
    private int findUnackedIndex(int index) {
        // Group index 1 with 17 packets gives the range 16 to 16, because endIndex is clipped to
        // packetCount.
        int startIndex = index * 16;
        int endIndex = startIndex + 16;
        if (endIndex > packetCount) endIndex = packetCount;
        for (int j = startIndex; j < endIndex; j++) {
            Boolean flag = ackFlags.get(j);
            if (flag == null) {
                return j;
            } else {
                if (!flag) {
                    return j;
                }
            }
        }
        return -1;
    }

    private byte[] payload;
    int packetCount = 0;
    private Button sendButton;

    /**
     * Posted with runOnUiThread because the transfer thread calls it; logBuffer holds the full log
     * text.
     */
    private void appendLog(String log) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logBuffer.append(log + "\n");
                logView.setText(logBuffer.toString());
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * 根据会话ID，和已经发送的数量构造一个数据包
     */
    final byte[] buildDataPacket(byte[] sidHex, int sendCount) {
        byte[] cmd = new byte[19];
        cmd[0] = 0x04;
        cmd[1] = (byte) 0x02;
        cmd[2] = sidHex[0];
        cmd[3] = sidHex[1];

        // For sendCount 17, "0011" decodes to {0x00, 0x11}; the bytes are stored swapped, giving
        // the little-endian index 0x11, 0x00.
        byte[] index = AesHelper.hexToBytes(String.format("%04x", sendCount));
        cmd[4] = index[1];
        cmd[5] = index[0];
        // Each frame carries 13 payload bytes, so packet n starts at byte n*13.
        int hasSendLen = sendCount * 13;
        int temp = 13;
        // For the last packet of 209 bytes, n=16 starts at 208 and 208+13 exceeds 209, so only 1
        // byte is copied and the rest of the frame stays 0.
        if (hasSendLen + 13 > payload.length) {
            temp = payload.length - hasSendLen;
        }
        System.arraycopy(payload, hasSendLen, cmd, 6, temp);
        byte validate = com.cyvoza.beacons.a.b_2.a(cmd);
        // The 19-byte frame is copied into a 20-byte one so the value from the call above can take
        // the last byte.
        byte[] realCmd = new byte[20];
        System.arraycopy(cmd, 0, realCmd, 0, cmd.length);
        //需要追加校验码
        realCmd[19] = validate;
        return realCmd;
    }

    final void sendHandshake() {
        running = true;
        sendButton.setEnabled(false);
        try {
            // If either field does not parse, the catch leaves the earlier value and nothing is
            // saved; resendInterval may already be updated when only the send field fails.
            resendInterval = Long.parseLong(resendTimeInput.getText().toString());
            sendInterval = Long.parseLong(sendTimeInput.getText().toString());
            PrefsUtil.getInstance().putValue("simble_sendTime", Long.valueOf(sendInterval));
            PrefsUtil.getInstance().putValue("simble_resendTime", Long.valueOf(resendInterval));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Test payload whose bytes are 0, 1, 2 and so on, wrapping past 127 through the byte cast.
        payload = new byte[209];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        byte[] buff = new byte[19];
        buff[0] = 0x04;
        buff[1] = 0x00;
        // Bytes 2 to 5 hold the first four MAC bytes of the device.
        buff[2] = device.getMacByte()[0];
        buff[3] = device.getMacByte()[1];
        buff[4] = device.getMacByte()[2];
        buff[5] = device.getMacByte()[3];
        // 209 / 13 = 16 remainder 1, so the extra partial packet makes 17.
        packetCount = payload.length / 13;
        int temp = payload.length % 13;
        if (temp > 0) {
            packetCount++;
        }
        byte[] totalPacket = AesHelper.hexToBytes(String.format("%04x", packetCount));
        buff[6] = totalPacket[1];
        buff[7] = totalPacket[0];
        // 209 formats as "000000d1"; storing the four bytes in reverse gives the length
        // little-endian.
        byte[] totalLen = AesHelper.hexToBytes(String.format("%08x", payload.length));
        buff[8] = totalLen[3];
        buff[9] = totalLen[2];
        buff[10] = totalLen[1];
        buff[11] = totalLen[0];
        buff[12] = 0x00;
        for (int i = 0; i < 6; i++) {
            buff[i + 13] = 0;
        }
        byte validate = com.cyvoza.beacons.a.b_2.a(buff);
        byte[] realCmd = new byte[20];
        System.arraycopy(buff, 0, realCmd, 0, buff.length);
        //需要追加校验码
        realCmd[19] = validate;
        // The handshake frame is only built and logged here; the transfer starts when update
        // receives the reply.
        appendLog("发送握手包:\n" + AesHelper.bytesToHex(realCmd));
    }

    public void startTransfer() {
        // Clears acknowledgements from any earlier run before the new thread reads them.
        ackFlags.clear();
        Thread thread = new Thread() {
            @Override
            public void run() {
                byte[] sidHex = AesHelper.hexToBytes(sessionId);
                // Groups of 16 packets: 17 packets give 1 full group plus 1 more, so 2 groups.
                int jishu = packetCount / 16;
                int temp = packetCount % 16;
                if (temp > 0) {
                    jishu++;
                }
                appendLog("共发送：" + packetCount + "个包,分" + jishu + "次");
                try {
                    for (int i = 0; i < jishu; i++) {
                        appendLog("======第" + (i + 1) + "次发送======");
                        int sendCount = 16;
                        if (i == (jishu - 1)) {
                            // The last group takes what is left, for 17 packets 17 - 16 = 1.
                            sendCount = packetCount - (16 * i);
                        }
                        for (int j = 0; j < sendCount; j++) {
                            byte[] aesCode = buildDataPacket(sidHex, i * 16 + j);
                            appendLog("发送数据包 " + (j + 1) + ":\n" + AesHelper.bytesToHex(aesCode));
                            sleep(sendInterval + 50);
                        }
                        appendLog("======检测设备是否收到======");
                        int num = 0;
                        int lastNum = -1;
                        int lastCount = 0;
                        // Runs until findUnackedIndex returns -1, meaning every packet of group i
                        // has been acknowledged.
                        while (num >= 0) {
                            num = findUnackedIndex(i);
                            // lastCount counts how often the same packet index stays
                            // unacknowledged; a change resets lastNum to -1 so the next pass takes
                            // the new index as the base.
                            if (lastNum == -1) {
                                lastNum = num;
                            }else {
                                if (num == lastNum){
                                    //标明未变
                                    lastCount++;
                                }else {
                                    lastNum = -1;
                                    lastCount = 0;
                                }
                            }

                            if (num >= 0) {
                                buildDataPacket(sidHex, num);
                                sleep(resendInterval + 50);
                            }
                            // Rewrites the last log line instead of appending, so the retry count
                            // updates in place.
                            replaceLastLog("======重发"+num+"包 "+lastCount+"次 ======");
                        }
                    }
                    appendLog("======检测通过，全部发送完毕======");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Changes only the view text; logBuffer keeps its content, so the next appendLog sets the view
     * back to the buffer.
     */
    private void replaceLastLog(String log) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops everything after the last newline and puts the new line there.
                String all = logView.getText().toString();
                int index = all.lastIndexOf("\n");
                all = all.substring(0, index);
                all += "\n" + log;
                logView.setText(all);
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TaggedValue) {
            TaggedValue taggedValue = (TaggedValue) arg;
            // Handshake reply: its value is the session ID string, and it starts the transfer
            // thread.
            if (taggedValue.name.equals("transeport_begin_repson")) {
                sessionId = (String) taggedValue.value;
                appendLog("收到握手应答包 SID：" + sessionId);
                startTransfer();
            } else if (taggedValue.name.equals("transeport_package_repson")) {
                byte[] data = (byte[]) taggedValue.value;
                // This local shadows the field: bytes 5 and 4 form the base packet index, and
                // bytes 7 and 6 form a 16-bit status mask.
                String sessionId = AesHelper.bytesToHex(new byte[]{data[5], data[4]});
                String statu = AesHelper.bytesToHex(new byte[]{data[7], data[6]});
                int num = Integer.parseInt(sessionId, 16);
                String bin = CommandUtils.hexToBinary8(statu);
                // Left-pads the binary string to 16 digits so each position maps to one packet.
                if (bin.length() < 16) {
                    int temp = 16 - bin.length();
                    for (int i = 0; i < temp; i++) {
                        bin = "0" + bin;
                    }
                }
                appendLog("收到数据应答包：" + sessionId + "_" + statu + ":" + bin);
                Logger2.error("收到数据应答包：" + bin);
                String index = "";
                for (int i = 0; i < bin.length(); i++) {
                    // Position i maps to packet num+15-i, so the last digit is packet num; a '0'
                    // there, for base 0 and mask "1111111111111110", marks packet 0 as received.
                    int realIndex = num + (15 - i);
                    if (bin.substring(i, i + 1).equals("0")) {
                        ackFlags.put(realIndex, true);
                        index += (" " + realIndex);
                    }
                }
                Logger2.error("收到数据应答包：" + index);
            }
        }
    }
}
