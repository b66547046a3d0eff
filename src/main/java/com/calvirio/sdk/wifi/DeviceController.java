/*
 * Sends command frames to one GizWifi device and passes on what the device reports. Most commands
 * are byte arrays that start with 0x59 0x4B and a command byte and end with 0x4E. Every send goes
 * through sendJson, which writes the bytes under the key cmd_key. setDevice has to run first: it
 * registers gizWifiDeviceListener, requests a subscription and sets connStatus, and until a device
 * is set every send is dropped with a log. Binary replies go to WifiHandler, which decodes learn
 * results and trunk data, while net status and info callbacks go to the IDeviceControllerListener.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.calvirio.sdk.ir.OnTrunkReceiveListener;
import com.calvirio.sdk.model.SendType;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class DeviceController {
    static String TAG = "DeviceController";
    /**
     * Command byte that appleInit sends, which gives the four-byte frame 59 4B 16 4E.
     */
    private static byte initCode = 0x16;
    IDeviceControllerListener iDeviceControllerListener;
    OnTrunkReceiveListener onTrunkReceiveListener;
    GizWifiDevice mDevice;
    LearnCodeListener learnCodeListener;
    /**
     * Holds 1 after an online or controlled report and 0 after an offline or unavailable one;
     * getConnStatus also returns 0 while no device is set.
     */
    public int connStatus = 0;
    /**
     * toastOnline and toastOffline gate repeated status updates in didUpdateNetStatus, and a
     * GizDeviceControlled report resets both to 0.
     */
    int toastOnline;
    int toastOffline;
    /**
     * Read by WifiHandler on LISNTER_TIMER: while this is false, the timer marks the device
     * offline and reports it.
     */
    boolean ASK_SUCCESSED = true;
    private Context ctx;
    private DeviceController() {
    }

    public DeviceController(Context ctx) {
        this();
        this.ctx = ctx;
    }

    /**
     * The listener is stored after setDevice, so any callback that arrives in between only reaches
     * the branches that handle a null listener.
     */
    public DeviceController(Context context, GizWifiDevice device, IDeviceControllerListener iDeviceControllerListener) {
        this(context);
        setDevice(device);
        this.iDeviceControllerListener = iDeviceControllerListener;
    }

    /**
     * Registered on the device by setDevice: binary data goes to WifiHandler, and info and status
     * callbacks go to iDeviceControllerListener.
     */
    private GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                   ConcurrentHashMap<String, Object> dataMap, int sn) {
            Logger.d(TAG, "didReceiveData  didReceiveData "+mHandler.isStarted);
            // Failed or empty reports are dropped before anything reaches WifiHandler.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                return;
            }

            if (dataMap.isEmpty()) {
                return;
            }

            // Only the raw payload under the binary key is handled; other entries in the map are
            // ignored.
            if (dataMap.get("binary") != null) {
                Logger.i(TAG, "binary:" + dataMap.get("binary").toString());
                byte[] btAry = (byte[]) dataMap.get("binary");
                if (mHandler != null) {
                    mHandler.didReceiveData(btAry);
                }
            }
        }

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            Logger.d(TAG, "didSetSubscribe result:" + result.getResult());
            // On success the callback's device replaces mDevice, so later writes go through that
            // instance.
            if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                mDevice = device;
            }
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            Logger.d(TAG, "didSetCustomInfo");
            if (iDeviceControllerListener != null) {
                iDeviceControllerListener.didSetCustomInfo(result, device);
            } else {
                Logger.d(TAG, "");
            }
        }

        @Override
        public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, String> map) {
            Logger.d(TAG, "didGetHardwareInfo");
            if (iDeviceControllerListener != null) {
                iDeviceControllerListener.didGetHardwareInfo(result, device, map);
            } else {
                Logger.d(TAG, "");
            }
        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            Logger.d(TAG, "didUpdateNetStatus :" + device.getMacAddress() + " status:" + netStatus);
            // A report whose MAC differs from mDevice is ignored completely, and the listener is
            // not told about it either.
            if (device.getMacAddress().equals(mDevice.getMacAddress())) {
                switch (device.getNetStatus()) {
                    case GizDeviceOnline:
                        if (toastOnline < 1) {
                            setConnStatus(1);
                        }
                        break;
                    case GizDeviceUnavailable:
                    case GizDeviceOffline:
                        // Offline and unavailable reports set connStatus to 0 only once; a repeat
                        // report before a GizDeviceControlled report leaves connStatus as it is.
                        if (toastOffline < 1) {
                            setConnStatus(0);
                            toastOffline++;
                        }
                        break;
                    // A controlled report does not change connStatus; it only re-arms the online
                    // and offline updates.
                    case GizDeviceControlled:
                        toastOffline = 0;
                        toastOnline = 0;
                        break;
                }
                // The listener hears every report for this device, whether or not connStatus
                // changed.
                if (iDeviceControllerListener != null) {
                    iDeviceControllerListener.didUpdateNetStatus(device, netStatus);
                }
            }
        }
    };

    /**
     * Created during field initialization, before any constructor body runs; the no-argument
     * Handler constructor binds it to the Looper of the thread that builds the controller.
     */
    WifiHandler mHandler = new WifiHandler(this);
    /**
     * Joins the bytes as signed decimals separated by commas, so {0x59, (byte) 0xFE} gives
     * "89,-2"; an empty array gives an empty string.
     */
    public static String byte2Str(byte[] data) {
        String dataStr = "";
        for (int j = 0; j < data.length; j++) {
            if (dataStr.equals("")) {
                dataStr = (data[j]) + "";
            } else {
                dataStr = dataStr + "," + (data[j]);
            }
        }
        return dataStr;
    }

    public boolean bCanUse() {
        return true;
    }

    /**
     * Returns 0 to 10 as the same byte and maps any other value, negative or above 10, to 0; for
     * example getNum(7) is 7 and getNum(12) is 0.
     */
    public static byte getNum(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
        }
        return 0x00;
    }

    /**
     * Logs the frame as decimals and hands it to sendJson. It always returns true, because bCanUse
     * is always true and exceptions are only printed.
     */
    private boolean sendCMD(byte[] data) {
        Log.d("SEND_CMD", byte2Str(data));
        if (bCanUse()) {
            try {

                sendJson(data);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;

    }

    /**
     * Drops the command with an error log when no device is set. Locking on the device keeps
     * concurrent sendJson calls for it from interleaving, a device that is not yet subscribed is
     * asked to subscribe before the write, and every write uses sn 0.
     */
    private void sendJson(Object command) throws JSONException {
        if (mDevice == null) {
            Logger.e(TAG, "GizWifiDevice is null");
            return;
        }
        synchronized (mDevice) {
            ConcurrentHashMap map = new ConcurrentHashMap();
            map.put("cmd_key", command);
            if (!mDevice.isSubscribed()) {
                mDevice.setSubscribe(true);
            }

            mDevice.write(map, 0);

        }

    }

    public GizWifiDevice getDevice() {
        return mDevice;
    }

    public IDeviceControllerListener getiDeviceControllerListener() {
        return iDeviceControllerListener;
    }

    public void setiDeviceControllerListener(IDeviceControllerListener iDeviceControllerListener) {
        this.iDeviceControllerListener = iDeviceControllerListener;
    }

    public void setOnTrunkReceiveListener(OnTrunkReceiveListener onTrunkReceiveListener) {
        this.onTrunkReceiveListener = onTrunkReceiveListener;
    }

    public void setConnStatus(int status) {
        connStatus = status;
    }

    public int getConnStatus() {
        if (mDevice == null) {
            connStatus = 0;
            return connStatus;
        }
        return connStatus;
    }


    /**
     * Builds the minimal four-byte frame: the header 59 4B, the command byte, then 4E.
     */
    public void sendCode(byte value) {
        byte[] data = new byte[4];
        data[0] = 0x59;
        data[1] = 0x4B;
        data[2] = value;
        data[3] = 0x4E;
        try {
            sendJson(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void appleInit() {
        sendCode(initCode);
    }

    public void sendNightLight() {
        byte[] data = new byte[]{};
        try {
            sendJson(data);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Shared with WifiHandler, which uses it to encrypt learned infrared codes.
     */
    NativeCrypt crypt=new NativeCrypt();
    
    public void lightTest() {
        OrdyCompressCrypt zip=new OrdyCompressCrypt();
        String base64 = zip.encode("");   
        sendCMD("02" + crypt.aesEncrypt(base64));
    }

    /**
     * Re-encodes result and frames it with command 0x27 to store it on the device. The order byte
     * depends on the prefix: 17 by default, 24 for "18", 25 for "19" and 34 for "22", and those
     * three prefixes are encrypted whole with aesEncrypt2 behind "02". A result starting "01" or
     * "02" keeps that head while the Base64 rest is decrypted and re-encrypted with aesEncrypt2;
     * any other string is sent unchanged.
     */
    public void saveCodeInDevice(int frenquency, int power, int heaby, String result) {
        int order = 17;
        if (result.startsWith("18") || result.startsWith("19") || result.startsWith("22")) {
            if (result.startsWith("18")) {
                order = 24;
            } else if (result.startsWith("19")) {
                order = 25;
            } else if (result.startsWith("22")) {
                order = 34;
            }
            result = "02" + crypt.aesEncrypt2(result);
        } else if(result.startsWith("01")||result.startsWith("02")) {
            String head=result.startsWith("01")?"01":"02";
            String decrypt=crypt.aesDecrypt(Base64.decode(result.substring(2),Base64.DEFAULT));
            result=head+crypt.aesEncrypt2(decrypt);
        }  
            // The frame is eight header bytes, the payload and the 4E trailer, so a 10-byte
            // payload gives a 19-byte frame with the trailer at index 18. frenquency, power and
            // heaby pass through getNum, so values above 10 become 0.
            byte[] newData = result.getBytes();
            byte[] data = new byte[newData.length + 9];
            data[0] = 0x59;
            data[1] = 0x4B;
            data[2] = 0x27;
            data[3] = getNum(frenquency);
            data[4] = getNum(power);
            data[5] = 0x00;
            data[6] = getNum(heaby);
            data[7] = (byte) order;
            System.arraycopy(newData, 0, data, 8, newData.length);
            data[data.length - 1] = 0x4E;
            sendCMD(data);
        
    }
    

    /**
     * Turns the string into frame bytes with crypt.getCmdBytes and writes them. The Infrared case
     * of sendCMD(String, SendType) ends here, and the method returns true even when the write
     * throws.
     */
    public boolean sendCMD(String sendValue) {
        Logger.logErrorIfDebug(TAG," sendValue1"+sendValue);
        byte[] data = crypt.getCmdBytes(sendValue); 
        Logger.logErrorIfDebug(TAG," sendValue2"+Utility.bytesToHexString(data));
        Logger.logErrorIfDebug(TAG," sendValue3"+new String(data));
        try {
            sendJson(data);
        } catch (JSONException e) {
            Logger.d(TAG, "error" + e.getMessage());
        }
        return true;
    }

    /**
     * Must run before startLearn or startLearn433or315, which refuse to start without a listener;
     * WifiHandler delivers learn results and DATA_SAVE_SUCCESS to it.
     */
    public void initLearn(LearnCodeListener mLearnCodeListener) {
        this.learnCodeListener = mLearnCodeListener;
    }

    public void startLearn433or315() {
        if (learnCodeListener != null) {
            sendCMD(new byte[]{});
            // Opens WifiHandler's learning window of learningTime milliseconds; a second
            // LEARN_START while one window is running is ignored.
            mHandler.sendEmptyMessage(Status.LEARN_START);
        } else {
            Logger.d(TAG, "LearnCodeListener is null1 ,请设置学习监听");
        }
    }

    public void learnStop433or315() {
        sendCMD(new byte[]{});
    }

    public void startLearn() {
        if (learnCodeListener != null) {
            sendCMD(new byte[]{});
            mHandler.sendEmptyMessage(Status.LEARN_START);
        } else {
            Logger.d(TAG, "LearnCodeListener is null1 ,请设置学习监听");
        }
    }

    public void learnStop() {
        sendCMD(new byte[]{});
    }

    /**
     * Passing null clears mDevice and leaves connStatus unchanged, though getConnStatus then
     * returns 0. Otherwise the method attaches the listener, requests a subscription if needed and
     * sets connStatus from the current net status.
     */
    public void setDevice(GizWifiDevice device) {
        mDevice = device;
        if (mDevice == null) {
            return;
        }
        mDevice.setListener(gizWifiDeviceListener);
        if (!mDevice.isSubscribed()) {
            mDevice.setSubscribe(true);
        }
        if (mDevice != null) {
            switch (mDevice.getNetStatus()) {
                case GizDeviceOnline:
                    setConnStatus(1);
                    break;
                case GizDeviceControlled:
                    setConnStatus(1);
                    break;
                case GizDeviceOffline:
                    setConnStatus(0);
                    break;
                case GizDeviceUnavailable:
                    setConnStatus(0);
                    break;
            }
        }
    }
    /**
     * Command 41 followed by a one-byte scene number; getNum turns numbers outside 0 to 10 into 0.
     */
    public void sendScene(int count) {
        byte[] data = new byte[5];
        data[0] = 0x59;
        data[1] = 0x4B;
        data[2] = (byte) 41;
        data[3] = getNum(count);
        data[4] = 0x4E;
        sendCMD(data);
    }
    /**
     * Uses the same frame as sendScene but with command 40.
     */
    public void deleteScene(int count) {
      
        byte[] data = new byte[5];
        data[0] = 0x59;
        data[1] = 0x4B;
        data[2] = (byte) 40;
        data[3] = getNum(count);
        data[4] = 0x4E;
        sendCMD(data);
    }
    /**
     * Passthrough data: framed with 0x59 0x4B, command 31 and a two-byte length, without the 0x4E end byte.
     */
    public void sendTrunk(byte[] bytes) {
        Logger.e(TAG,"透传长度为："+bytes.length);
        // The cap is 844 * 8 = 6752 bytes, and a larger array is dropped with only a log.
        if (bytes.length > (844 * 8)) {
            Logger.e(TAG, "数组长度不能大于844");
            return;
        }
        byte[] temp = new byte[bytes.length + 5];
        System.arraycopy(bytes, 0, temp, 5, bytes.length);
        temp[0] = 0x59;
        temp[1] = 0x4B;
        temp[2] = 31;
        // The length is written high byte first, so 300 bytes give 1 and 44.
        temp[3] = (byte) (bytes.length / 256);
        temp[4] = (byte) (bytes.length % 256);
        sendCMD(temp);
    }

    public void send433(String data) {

        // Empty strings and strings of eight characters or fewer are dropped without sending.
        if (TextUtils.isEmpty(data)) {
            Logger.e(TAG, "");
            return;
        } else if (data.length() <= 8) {
            return;
        }

        byte[] btData = CryptUtils.string2Byte(data);
        // For a converted array of n bytes the frame has n + 6 bytes. btData[0] becomes the
        // command byte, bytes 3 and 4 stay 0, 0x26 0x02 go at 5 and 6, and btData from index 2 on
        // fills from index 7 up to the 4E trailer, so btData[1] is not sent. For example, n = 10
        // gives a 16-byte frame with the payload at 7 to 14 and 4E at 15.
        byte[] sendData = new byte[btData.length + 6];
        System.arraycopy(btData, 2, sendData, 7, btData.length - 2);
        sendData[0] = 0x59;
        sendData[1] = 0x4B;
        sendData[2] = btData[0];
        sendData[5] = 0x26;
        sendData[6] = 0x02;
        sendData[sendData.length - 1] = 0x4E;

        sendCMD(sendData);
    }

    /**
     * Uses the same layout as send433 but with a fixed command byte and 0x08 0x00 at bytes 3 and
     * 4; a string that fails conversion is dropped without a log.
     */
    public void sendHW(String data) {
        byte[] btData;
        if (TextUtils.isEmpty(data)) {
            return;
        } else {
            try {
                btData = CryptUtils.string2Byte(data);
            } catch (Exception e) {
                return;
            }
        }
        byte[] sendData = new byte[btData.length + 6];
        System.arraycopy(btData, 2, sendData, 7, btData.length - 2);
        sendData[0] = 0x59;
        sendData[1] = 0x4B;
        // Codes starting with "18" use command 0x34, and all other codes use 0x35.
        if (data.startsWith("18")) {
            sendData[2] = 0x34;
        } else {
            sendData[2] = 0x35;
        }
        sendData[3] = 0x08;
        sendData[4] = 0x00;
        sendData[5] = 0x26;
        sendData[6] = 0x02;
        sendData[sendData.length - 1] = 0x4E;
        sendCMD(sendData);
    }

    /**
     * Picks the sender by sendType; the Trunk case passes the string's bytes, in the platform
     * default charset, to sendTrunk.
     */
    public void sendCMD(String sendValue, SendType sendType) {
        switch (sendType) {
            case Infrared:
                sendCMD(sendValue);
                break;
            case RadioFrequencySP:
                sendHW(sendValue);
                break;
            case RadioFrequency:
                send433(sendValue);
                break;
            case Trunk:
                sendTrunk(sendValue.getBytes());
                break;
        }
    }

}
