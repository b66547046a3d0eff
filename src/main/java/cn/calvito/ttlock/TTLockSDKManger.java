/*
 * Holds process-wide lock state: the current key, the Bluetooth session, the key list, the
 * greenDAO key store and the TTLock SDK client, all set up by init. Lock events from the SDK
 * arrive at a LockEventCallback built with this manager, which reaches back into its fields and
 * calls success, failed and the upload methods. Those methods hand server work to AsyncTask
 * subclasses. Results reach the app through the registered OperationCallBack or through intents
 * sent by broadcastUpdate. init must run before anything uses mContext, keyDao or mTTLockAPI.
 */
package cn.calvito.ttlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.ttlock.callback.AddAmindCallBack;
import cn.calvito.ttlock.callback.OperationCallBack;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.gen.DaoMaster;
import cn.calvito.ttlock.gen.DaoSession;
import cn.calvito.ttlock.gen.DevOpenHelper;
import cn.calvito.ttlock.gen.KeyDao;
import cn.calvito.ttlock.model.BleSession;
import cn.calvito.ttlock.model.Key;

import com.ttlock.bl.sdk.api.TTLockAPI;
import com.ttlock.bl.sdk.callback.TTLockCallback;

import java.util.ArrayList;
import java.util.List;

public class TTLockSDKManger {

    /**
     * Key that lock operations act on; tasks such as the password reset modify and save this
     * object in place.
     */
    public Key curKey;
    public BleSession bleSession;

    private DaoSession daoSession;
    public KeyDao keyDao;
    public Context mContext;
    public TTLockAPI mTTLockAPI;
    public List<Key> keys;

    /**
     * Starts true, but init turns it off through stopAutoUnLock, so auto-unlock stays off until
     * startAutoUnLock is called.
     */
    private boolean isAutoUnLock = true;
    OperationCallBack operationCallBack;
    AddAmindCallBack addAmindCallBack;
    boolean isAddFingerPaint, isAddIcCard;
    boolean isHasGetLog = false;
    boolean isShouldShowToast = false;
    boolean isHasGetBattery = false;

    /**
     * Package-private so callers get the shared instance through getInstance; the session starts
     * in the IDLE operation.
     */
    TTLockSDKManger() {
        bleSession = BleSession.getInstance(Operation.IDLE, null);
    }

    public static final TTLockSDKManger getInstance() {
        return SdkManagerHolder.manager;
    }

    public void startAutoUnLock() {
        isAutoUnLock = true;
    }

    public void stopAutoUnLock() {
        isAutoUnLock = false;
    }


    /**
     * Order matters: the context must be set before initTTLock hands it to the SDK client.
     */
    public void init() {
        mContext = SdkApplication.getInstance().getApplicationContext();
        keys = new ArrayList<>();
        initTTLock();
        initGreenDao();
        stopAutoUnLock();
    }

    private void initGreenDao() {
        // Opens or creates ttlock.db for writing and keeps one session, whose KeyDao is exposed as
        // keyDao.
        DevOpenHelper helper = new DevOpenHelper(SdkApplication.getInstance(), "ttlock.db", null);
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        keyDao = daoSession.getKeyDao();
    }

    private void initTTLock() {
        mTTLockAPI = new TTLockAPI(mContext, mTTLockCallback);
    }

    /**
     * The key is cast to String and used as the extra's name, so it must be a String; with a null
     * key the intent goes out with no extras. Needs init to have set mContext.
     */
    final <K, V extends Parcelable> void broadcastUpdate(final String action, final K key, final V extra) {
        Intent intent = new Intent(action);
        if (key != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable((String) key, extra);
            intent.putExtras(bundle);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Field initializers run during construction, so this callback already exists when init passes
     * it to TTLockAPI.
     */
    private TTLockCallback mTTLockCallback = new LockEventCallback(this);

    public DaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Drops both app callbacks; later success and failed calls then do nothing until a new
     * callback is set.
     */
    public void release() {
        addAmindCallBack = null;
        operationCallBack = null;
    }

    public OperationCallBack getOperationCallBack() {
        return operationCallBack;
    }

    public void setOperationCallBack(OperationCallBack operationCallBack) {
        this.operationCallBack = operationCallBack;
    }

    /**
     * Does nothing when no operation callback is registered, for example after release.
     */
    final void success(Operation operation) {
        if (operationCallBack != null) {
            operationCallBack.onOperationSuccess(operation);
        }
    }

    final void failed(Operation operation, String errorMsg) {
        if (operationCallBack != null) {
            operationCallBack.onOperationFailed(operation, errorMsg);
        }
    }


    public AddAmindCallBack getAddAmindCallBack() {
        return addAmindCallBack;
    }

    public void setAddAmindCallBack(AddAmindCallBack addAmindCallBack) {
        this.addAmindCallBack = addAmindCallBack;
    }

    public boolean isShouldShowToast() {
        return isShouldShowToast;
    }

    public void setShouldShowToast(boolean shouldShowToast) {
        isShouldShowToast = shouldShowToast;
    }

    /**
     * Each upload or delete method starts a new AsyncTask, which must be executed from the main
     * thread and runs its work in the background.
     */
    final void uploadFingerPaint(Operation operation, long fingerPrintNumber) {
        new UploadFingerprintTask(this, operation).execute(fingerPrintNumber);
    }

    final void uploadIcCard(Operation operation, long cardNumber) {
        new UploadIcCardTask(this, operation).execute(cardNumber);
    }

    final void uploadElectrivQuantity(int electricity) {
        // Readings below 5 are dropped: 4 is not uploaded, 5 is; the log line is written once the
        // task is queued, not when it finishes.
        if (electricity < 5) return;
        new UploadBatteryTask(this, electricity).execute();
        Logger2.error("上传电量：" + electricity);
    }

    final void uploadOperateLog(final String log) {
        new UploadOperateLogTask(this, log).execute();
    }

    final void uploadUnlockLog(final boolean isOk, final long unlockTime, final int batteryLevel) {
        new UploadUnlockRecordTask(this, isOk, unlockTime, batteryLevel).execute();
    }

    public void deleteCurKey() {
        new DeleteCurrentKeyTask(this).execute();
    }

    public void deleteFingerPrint(final int lockId, final int fingerprintId) {
        new DeleteFingerprintTask(this, lockId, fingerprintId).execute();
    }

    public void onDeleteIcCard(final int lockId, final int cardId) {
        new DeleteIcCardTask(this, lockId, cardId).execute();
    }

    public boolean isHasGetLog() {
        return isHasGetLog;
    }

    public void setHasGetLog(boolean hasGetLog) {
        isHasGetLog = hasGetLog;
    }

    public boolean isHasGetBattery() {
        return isHasGetBattery;
    }

    public void setHasGetBattery(boolean hasGetBattery) {
        isHasGetBattery = hasGetBattery;
    }
}
