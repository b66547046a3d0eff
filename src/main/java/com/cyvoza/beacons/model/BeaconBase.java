/*
 * Holds one beacon's advertise settings, a payload queue and a Handler timer that sends queued
 * payloads one after another. start2 starts BleService when no beacons are active, then sets state
 * 0 through setState2. setState2 registers the beacon and broadcasts its UUID locally. On message
 * 0 the handler takes the next payload and calls start2, or marks the beacon stopped if the queue
 * is empty. Message 1 also marks it stopped. Subclasses create the Advertiser and must assign
 * payloads.
 */
package com.cyvoza.beacons.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cyvoza.beacons.BeaconRegistry;
import com.cyvoza.beacons.BleService;
import com.cyvoza.beacons.ble.Advertiser;
import com.cyvoza.beacons.ble.BeaconSettings;

import java.util.List;
import java.util.UUID;

public abstract class BeaconBase implements BeaconSettings {
    /**
     * Shared by all instances, and each new beacon takes the next value into instanceId, so the
     * first beacon gets 1.
     */
    private static int instanceCount = 0;

    @Advertiser.Mode
    private int advertiseMode;

    @Advertiser.Power
    private int txPowerLevel;
    /**
     * Holds the state code that setState2 stores (0, 1 or 2). restartAdvertiser starts advertising
     * only when it is 0.
     */
    private int retries;
    public int intervalMs = 150;
    public int startDelay = 0;
    public int stopDelay = 5000;
    public String description = "";
    public byte[] payload;
    /**
     * Pending payloads, consumed from index 0. It is null here, so a subclass must assign it
     * before addPayload, clearQueue or a message-0 tick.
     */
    protected List<byte[]> payloads;
    public boolean queueEmpty = true;
    public boolean sending = false;

    /**
     * Current error status, or 0 for success
     **/
    private int state;
    /**
     * Current desired device name
     **/
    private String deviceName;
    /**
     * Active Advertiser instance
     **/
    private Advertiser advertiser = null;
    private String tag = null;
    private final int instanceId = ++BeaconBase.instanceCount;
    private int pendingState = 0;
    private boolean connectable = false;
    private final UUID uuid;
    public BeaconBase() {
        this(2, 3); // 低延迟模式，高发射功率

    }

    public BeaconBase(@Advertiser.Mode int mode, @Advertiser.Power int power) {

        uuid = UUID.randomUUID();
        retries = 2;
        setAdvertiseParams(mode, power);

    }


    private static void sendStateBroadcast(BeaconBase beacon) {
        Context context = BeaconRegistry.getContext();
        if (context != null) {
            Intent intent = new Intent("cn.jaldano.simpleblesdk.ACTION_ITEM_STATE");
            intent.putExtra("id", beacon.getUuid());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Log.e("Beacon", "测试 context = null -1");
        }
    }

    /**
     * Only 0 to 2 are accepted; any other value returns false. If the registry has no beacon with
     * this UUID, this one is added and announced, unless the state is 2 or the registry isn't
     * running. The state is then stored in the registered beacon's retries, or in this one's, and
     * a local broadcast carries that beacon's UUID.
     */
    private boolean setState2(int state) {
        boolean result = false;
        Log.e("Beacon", "setState() called with: state = [" + state);
        if ((state >= 0) && (state <= 2)) {
            BeaconBase targetBeacon = BeaconRegistry.find(getUuid());
            if (targetBeacon == null) {
                if ((state != 2) && (BeaconRegistry.isRunning())) {
                    Log.e("Beacon", " 测试-- add Beacons");
                    BeaconRegistry.activeBeacons().add(this);
                    BeaconRegistry.onBeaconAdded(this);
                    Log.e("Beacon", "onActiveBeaconAdded");
                }
                targetBeacon = this;
            } else {
                Log.e("Beacon", "targetBeacon != null");
            }

            Log.e("Beacon", "new state! " + state + " old " + targetBeacon.getRetries());
            targetBeacon.setRetries(state);
            sendStateBroadcast(targetBeacon);
            Log.e("Beacon", "sendStateBroadcast ! ");
            result = true;
        } else {
            Log.e("Beacon", "setState  return " + state);
        }
        return result;
    }

    /**
     * Get the Beacon advertise mode.
     *
     * @return Android Advertise mode, see {@link android.bluetooth.le.AdvertiseSettings AdvertiseSettings}
     */
    @Override
    public @Advertiser.Mode
    int getAdvertiseMode() {
        return advertiseMode;
    }

    /**
     * Initialize BLE advertising.
     *
     * @param service Background Context to use with constructor.
     * @return the newly created Advertiser instance
     */
    public Advertiser attachAdvertiser(BleService service) {
        // Clears the error state and name before the subclass builds the Advertiser, which reads
        // mode, power and connectable from this object.
        state = 0;
        deviceName = null;
        advertiser = createAdvertiser(service);
        return advertiser;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setAdvertiseParams(@Advertiser.Mode int mode, @Advertiser.Power int powerLevel) {
        advertiseMode = mode;
        txPowerLevel = powerLevel;
    }

    /**
     * Set device name to use when advertising.
     *
     * @param deviceName device name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void addPayload(byte[] payload) {
        sending = true;
        queueEmpty = false;
        payloads.add(payload);
    }

    @Override
    public @Advertiser.Power
    int getTxPowerLevel() {
        return txPowerLevel;
    }

    protected abstract Advertiser createAdvertiser(BleService service);

    public void setPendingState(int pendingState) {
        this.pendingState = pendingState;
    }

    /**
     * Only records pending state 2 and drops the Advertiser reference. It makes no Bluetooth call
     * and always returns 0.
     */
    public long stopAdvertiser(BleService service) {

        setPendingState(2);
        if (null != advertiser) {
            advertiser = null;
            Log.e("Beacon", "测试 mAdvertiser = null  -1");
        }
        return 0;
    }

    /**
     * A value of 2 sets state 1 and anything else sets state 2. The device name then comes from
     * describeError, so 0 yields "Error 0".
     */
    public void applyState(int state) {
        if (2 == state) {
            setStatePaused();
        } else {
            setStateStopped();
        }

        this.state = state;

        setDeviceName(Advertiser.describeError(state));
    }

    @Override
    public boolean isConnectable() {
        return connectable;
    }

    /**
     * Removing pending message 0 first collapses repeated calls into one tick, intervalMs (150 by
     * default) after the last call. After release() this does nothing.
     */
    public void scheduleNextBroadcast() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, intervalMs);
        }
        Log.e("Beacon", "触发再发一次");
    }

    public void restartAdvertiser(BleService service) {
        if (retries == 0) {
            startAdvertiser(service);
        } else {
            setPendingState(0);
        }
    }

    public void scheduleStop() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, stopDelay);
        }
        Log.e("Beacon", String.format("发送%d毫秒后停止广播", stopDelay));
    }

    public void startAdvertiser(BleService service) {
        if (!service.startBeacon(this)) {
            Log.e("Beacon", "startBeaconAdvertiser failed");
        }
    }

    /**
     * Returns false below Lollipop, or when the service must be started but no context exists.
     * Otherwise it returns setState2(0), which is true.
     */
    public boolean start2() {
        Log.e("Beacon", "start() called");
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            if (BeaconRegistry.activeBeacons().size() == 0) {
                Context context = BeaconRegistry.getContext();
                if (context == null) {
                    return false;
                }
                Log.e("Beacon", "no active beacons, starting service");
                Intent intent = new Intent(context, BleService.class);
                context.startService(intent);
            }
            result = setState2(0);
        }
        return result;
    }

    public void setStatePaused() {
        setState2(1);
    }

    public void setStateStopped() {
        setState2(2);
    }


    public int getRetries() {
        return retries;
    }

    public UUID getUuid() {
        return uuid;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Return current {@link Advertiser Advertiser} instance.
     *
     * @return Advertiser instance or {@code null} if it wasn't initialized
     */
    public Advertiser getAdvertiser() {
        return advertiser;
    }

    /**
     * Once the handler is null, the scheduling calls and clearQueue do nothing.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void clearQueue() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            payloads.clear();
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the beacon, so beacons must
     * be built on a thread with a Looper, and every tick runs there.
     */
    private Handler handler  = new android.os.Handler(){


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    Log.e("Beacon","计时到，再发一次" + payloads.size());
                    // Each tick sends the oldest queued payload. start2 does not reschedule, so
                    // the next tick needs another scheduleNextBroadcast.
                    if (payloads.size() > 0) {//预留发送的数据大于0
                        payload = payloads.get(0);
                        payloads.remove(0);
                        start2();
                    }else {//没有下一次的命令，停止
                        sending = false;
                        setStateStopped();
                    }

                    }
                    break;

                case 1: {

                    setStateStopped();
                }
            }
        }
    };


}
