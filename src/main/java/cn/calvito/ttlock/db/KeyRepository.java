/*
 * Static helpers over the keyDao held by the TTLockSDKManger singleton, which must be set before
 * any call. Keys are looked up by account name, alone or with the lock MAC.
 */
package cn.calvito.ttlock.db;

import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.gen.KeyDao;
import cn.calvito.ttlock.model.Key;

import com.ttlock.bl.sdk.entity.LockData;

import java.util.List;

/** The e-keys this phone holds, by account and lock, in the manager's key database. */
public class KeyRepository {
    public static Key findKey(String accountName, String lockMac) {
        List<Key> keys = TTLockSDKManger.getInstance().keyDao.queryBuilder()
                .where(KeyDao.Properties.AccountName.eq(accountName), KeyDao.Properties.LockMac.eq(lockMac)).list();
        // Returns null when no key matches; if several rows match, the first one the query returns
        // is used.
        return keys.isEmpty() ? null : keys.get(0);
    }

    public static List<Key> findKeys(String accountName) {
        return TTLockSDKManger.getInstance().keyDao.queryBuilder()
                .where(KeyDao.Properties.AccountName.eq(accountName)).list();
    }

    /** The administrator's key to a lock just initialized and registered in the cloud. */
    public static Key adminKey(LockData lockData, int lockId, int keyId, String accountName) {
        // The id stays unset, so saveKey inserts this key as a new row. The alias starts equal to
        // the lock name, and the key is marked as the administrator's.
        Key key = new Key();
        key.setAccountName(accountName);
        key.setLockId(lockId);
        key.setKeyId(keyId);
        key.setLockMac(lockData.lockMac);
        key.setLockName(lockData.lockName);
        key.setLockAlias(lockData.lockName);
        key.setLockVersion(lockData.lockVersion);
        key.setAdminPs(lockData.adminPwd);
        key.setUnlockKey(lockData.lockKey);
        key.setLockFlagPos(lockData.lockFlagPos);
        key.setAesKeystr(lockData.aesKeyStr);
        key.setTimezoneRawOffset(lockData.timezoneRawOffset);
        key.setBattery(lockData.electricQuantity);
        key.setAdmin(true);
        return key;
    }

    public static void saveKey(Key key) {
        // A key read from the database keeps its id, so saving it again overwrites that row
        // instead of adding one.
        TTLockSDKManger.getInstance().keyDao.insertOrReplace(key);
    }

    public static void deleteKey(Key key) {
        TTLockSDKManger.getInstance().keyDao.delete(key);
    }
}
