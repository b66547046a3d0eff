/*
 * Central point for sending commands as BLE advertisements and for starting scans, held as one
 * instance made on the first getInstance call. Most work waits on initBluetooth, which acts only
 * while Bluetooth is on and creates the scanner and, if the phone offers an LE advertiser, the
 * sender. loadAddress chooses the address by mode, and sendCommand hands it to c.a before each
 * frame is built. Advertising capability is cached in preferences under DEVICE_IS_SUPPORT_ADV.
 */
package cn.jaldano.simpleblesdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.ble.advertise.BeaconAdvertiser;
import cn.jaldano.simpleblesdk.ble.advertise.LeBeaconAdvertiser;
import cn.jaldano.simpleblesdk.ble.packet.AdvPacket;
import cn.jaldano.simpleblesdk.ble.scan.DeviceKeyUtils;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;

import com.inuker.bluetooth.library2.BluetoothClient;
import com.inuker.bluetooth.library2.connect.listener.BluetoothStateListener;
import com.cyvoza.beacons.a.c;

/**
 * 蓝牙广播和发送中心
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BleBroadcastCenter {
    private static BleBroadcastCenter instance;
    private static int counter;
    /**
     * 0 uses a generated key as the address; any other value uses the MAC stored under
     * KEY_OTHER_MAC.
     */
    private int mode = 0;
    /**
     * 当前的地址
     */
    private byte[] address = new byte[4];
    /**
     * Stays null until initBluetooth runs with Bluetooth on, and also serves as the guard that
     * makes later initBluetooth calls no-ops.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothClient bluetoothClient;
    private boolean started = false;
    private boolean advSupported = false;
    private BeaconAdvertiser sender;
    /**
     * Set only once an advertiser exists; while it is false, the state listener reruns
     * initBluetooth when Bluetooth turns on.
     */
    boolean ready = false;
    private BleScanner scanner;


    private BleBroadcastCenter() {
    }

    private BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothAdapter mBluetoothAdapter = null;
        // Levels 17 and lower use the default adapter and 18 and higher go through
        // BluetoothManager, so the two branches cover every level.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger2.error("[LeBleBroadcastProcessingCenter]BluetoothAdapter.getDefaultAdapter");
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger2.error("[LeBleBroadcastProcessingCenter]bluetoothManager.getAdapter()");
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return mBluetoothAdapter;
    }

    public static BleBroadcastCenter getInstance() {
        if (instance == null) {
            instance = new BleBroadcastCenter();
        }
        return instance;
    }

    /**
     * cycles is narrowed to int. Sends nothing when no advertiser has been created yet (the phone
     * gave no LE advertiser).
     */
    private void sendPackets(long cycles, byte[]... packets) {
        if (sender == null) {
            return;
        }
        sender.advertise(Long.valueOf(cycles).intValue(), packets);
    }

    private void sendPacket(byte[] datas) {
        if (sender != null) {
            // Sends the bytes as a single frame through advertisePacket, not through the repeated
            // advertise call.
            AdvPacket advPacket = new AdvPacket(datas);
            sender.advertisePacket(advPacket);
        } else {
            sender = new LeBeaconAdvertiser(SdkApplication.getInstance());
        }
    }

    private void loadAddress() {
        String macString;
        // For example, mode 1 with a stored hex MAC loads those bytes; if the stored value is
        // "unKown", mode drops back to 0 and a generated key is used.
        if (mode != 0) {
            macString = PrefsUtil.getInstance().getString("KEY_OTHER_MAC");
            if (!macString.equals("unKown")) {
                Logger2.error("加载：" + macString);
                address = ByteUtils.hexToBytes(macString);
            } else {
                mode = 0;
                address = DeviceKeyUtils.buildKey();
            }
        } else {
            address = DeviceKeyUtils.buildKey();
        }
        Logger2.error("[LeBleBroadcastProcessingCenter]初始化地址：" + ByteUtils.toHexString(address, ""));
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Reloads the address at once, so the next sendCommand already uses it.
        loadAddress();
    }

    /**
     * 发送指令
     *
     * @param command     指令码
     * @param data        数据
     * @param soucreMac   目标地址
     * @param group       组号
     * @param closeDeleay 时长
     */
    public void sendCommand(final int command, final byte[] data, byte[] soucreMac, final int group, long closeDeleay) {
        // c.a (the key the frames carry) follows the address that loadAddress last loaded, so a
        // switch into or out of share mode reaches the frames at once.
        boolean newAddress = !ByteUtils.arrayEquals(address, c.a);
        if (newAddress) {
            c.a = address;
        }
        byte[] beaconScanData = c.a(command, data, soucreMac, group);
        // Outside pairing the same frame goes five times into one advertise call, with closeDeleay
        // as the cycle count; during pairing it goes out once.
        if (!SimpleBleSdk.getInstance().isPairing()) {
            sendPackets(closeDeleay, beaconScanData, beaconScanData, beaconScanData, beaconScanData, beaconScanData);
        } else {
            sendPacket(beaconScanData);
        }
        Logger2.error("发送了1：[目标:" + ByteUtils.toHexString(soucreMac, "") + "][指令：" + Integer.toHexString(command).toUpperCase() + "][组号：" + group + "][时长：" + closeDeleay + "]");
    }

    public void restart() {
        // The mode must be read before loadAddress, since it picks the address source.
        mode = PrefsUtil.getInstance().getInt("KEY_CURRENT_MODE");
        loadAddress();
        initBluetooth();
    }

    public void initBluetooth() {
        if (bluetoothAdapter == null) {
            // Starts from the cached flag, which is recomputed below only if Bluetooth is on.
            advSupported = PrefsUtil.getInstance().getBoolean("DEVICE_IS_SUPPORT_ADV");
            bluetoothClient = new BluetoothClient(SdkApplication.getInstance());
            bluetoothClient.registerBluetoothStateListener(new BluetoothStateListener() {
                @Override
                public void onBluetoothStateChanged(boolean openOrClosed) {
                    Logger2.error("[LeBleBroadcastProcessingCenter]蓝牙开关状态：" + openOrClosed);
                    if (!ready && openOrClosed) {
                        initBluetooth();
                    }
                }
            });
            // With Bluetooth off the adapter stays null, so a later call, such as from the
            // listener or BluetoothListenerReceiver, tries again.
            if (!bluetoothClient.isBluetoothOpened()) {
                Logger2.error("[LeBleBroadcastProcessingCenter]未开启蓝牙");
                started = false;
            } else {
                bluetoothAdapter = getBluetoothAdapter(SdkApplication.getInstance());
                if (scanner == null) {
                    // BleScanner starts a search from its constructor, so scanning begins here.
                    scanner = new BleScanner(bluetoothClient);
                }
                // check if device supports BLE advertising
                if (bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
                    // With no advertiser the sender is not made, ready stays false and the cached
                    // flag is left as it is.
                    advSupported = false;
                } else {
                    advSupported = true;
                    // Once stored as true, the flag makes isAdvertisingSupported return true even
                    // while the adapter is null.
                    PrefsUtil.getInstance().putValue("DEVICE_IS_SUPPORT_ADV", true);
                    if (sender == null) {
                        sender = new LeBeaconAdvertiser(SdkApplication.getInstance());
                    }
                    ready = true;
                }
            }
        }
    }

    public byte[] getAddress() {
        // Returns the field itself, so changing the array changes the address that sendCommand
        // uses.
        return address;
    }

    /**
     * Does nothing until initBluetooth has made a scanner.
     */
    public void startScan() {
        if (scanner != null)
            scanner.startSearch();
    }

    public BeaconAdvertiser getSender() {
        return sender;
    }

    public boolean isBluetoothOpened() {
        // False until initBluetooth has created the client.
        return bluetoothClient != null && bluetoothClient.isBluetoothOpened();
    }

    public boolean isAdvertisingSupported() {
        // Checks the cached preference first, then the adapter live, and otherwise returns false.
        if (PrefsUtil.getInstance().getBoolean("DEVICE_IS_SUPPORT_ADV")) {
            return true;
        } else if (bluetoothAdapter != null) {
            return bluetoothAdapter.getBluetoothLeAdvertiser() != null;
        }
        return false;
    }

    /**
     * Does nothing until initBluetooth has created the client.
     */
    public void openBluetooth() {
        if (bluetoothClient != null)
            bluetoothClient.openBluetooth();
    }
}
