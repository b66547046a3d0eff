/*
 * Plain record of one e-key as the app keeps it locally: its row id and account, the cloud's lock
 * and key ids, the lock's connection data (MAC, name, alias, version, credential strings, flag
 * position, time zone offset), the validity window, battery level and passcode data. It has no
 * behaviour beyond getters and setters, so each field holds whatever its builder last set.
 * TTLockApi.resetKeyboardPwd reads lockId, pwdInfo and timestamp from it to post a passcode reset.
 */
package cn.calvito.ttlock.model;

/**
 * An e-key to one lock held by one account, stored in the key database (table KEY, see KeyDao).
 * Start and end date 0 mean a permanent key.
 */
public class Key {
    /**
     * Boxed, so unlike the primitive fields below it starts as null rather than 0 until set.
     */
    private Long id;
    private String accountName;
    /**
     * lockId and keyId are the numbers TTLockApi posts as lockId and keyId, so they must be the
     * cloud's ids and not local row ids.
     */
    private int lockId;
    private int keyId;
    private String lockMac;
    private String lockName;
    private String lockAlias;
    private String lockVersion;
    private String adminPs;
    private String unlockKey;
    /**
     * Passed unchanged to TTLockApi.resetLockKey as lockFlagPos; nothing in this class changes it.
     */
    private int lockFlagPos;
    private String aesKeystr;
    private long timezoneRawOffset;
    private long startDate;
    private long endDate;
    private boolean admin;
    /**
     * Kept as a plain int, the same type TTLockApi sends as electricQuantity.
     */
    private int battery;
    private String adminKeyboardPwd;
    private String deletePwd;
    /**
     * resetKeyboardPwd posts pwdInfo and timestamp together with lockId, so set both before
     * calling it; unset, they go out as the text null and 0.
     */
    private String pwdInfo;
    private long timestamp;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public int getLockId() { return lockId; }
    public void setLockId(int lockId) { this.lockId = lockId; }
    public int getKeyId() { return keyId; }
    public void setKeyId(int keyId) { this.keyId = keyId; }
    public String getLockMac() { return lockMac; }
    public void setLockMac(String lockMac) { this.lockMac = lockMac; }
    public String getLockName() { return lockName; }
    public void setLockName(String lockName) { this.lockName = lockName; }
    public String getLockAlias() { return lockAlias; }
    public void setLockAlias(String lockAlias) { this.lockAlias = lockAlias; }
    public String getLockVersion() { return lockVersion; }
    public void setLockVersion(String lockVersion) { this.lockVersion = lockVersion; }
    public String getAdminPs() { return adminPs; }
    public void setAdminPs(String adminPs) { this.adminPs = adminPs; }
    public String getUnlockKey() { return unlockKey; }
    public void setUnlockKey(String unlockKey) { this.unlockKey = unlockKey; }
    public int getLockFlagPos() { return lockFlagPos; }
    public void setLockFlagPos(int lockFlagPos) { this.lockFlagPos = lockFlagPos; }
    public String getAesKeystr() { return aesKeystr; }
    public void setAesKeystr(String aesKeystr) { this.aesKeystr = aesKeystr; }
    public long getTimezoneRawOffset() { return timezoneRawOffset; }
    public void setTimezoneRawOffset(long timezoneRawOffset) { this.timezoneRawOffset = timezoneRawOffset; }
    public long getStartDate() { return startDate; }
    public void setStartDate(long startDate) { this.startDate = startDate; }
    public long getEndDate() { return endDate; }
    public void setEndDate(long endDate) { this.endDate = endDate; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }
    public int getBattery() { return battery; }
    public void setBattery(int battery) { this.battery = battery; }
    public String getAdminKeyboardPwd() { return adminKeyboardPwd; }
    public void setAdminKeyboardPwd(String adminKeyboardPwd) { this.adminKeyboardPwd = adminKeyboardPwd; }
    public String getDeletePwd() { return deletePwd; }
    public void setDeletePwd(String deletePwd) { this.deletePwd = deletePwd; }
    public String getPwdInfo() { return pwdInfo; }
    public void setPwdInfo(String pwdInfo) { this.pwdInfo = pwdInfo; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
