/*
 * Record for one lock log entry: a lock id, server and lock times as longs, record type and
 * success as int codes, a keyboard password and a username. Values pass in and out only through
 * the accessors, with no checks, and toString prints every field on one line.
 */
package cn.calvito.ttlock.model;

public class LogBean {
    private int lockId;
    private long serverDate;
    private int recordType;
    /**
     * An int code rather than a boolean; no value range is checked here.
     */
    private int success;
    private String keyboardPwd;
    private long lockDate;
    private String username;

    public String getKeyboardPwd() {
        return keyboardPwd;
    }

    public long getLockDate() {
        return lockDate;
    }

    public int getLockId() {
        return lockId;
    }

    public int getRecordType() {
        return recordType;
    }

    public long getServerDate() {
        return serverDate;
    }

    public int getSuccess() {
        return success;
    }

    public String getUsername() {
        return username;
    }

    public void setKeyboardPwd(String keyboardPwd) {
        this.keyboardPwd = keyboardPwd;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The two strings are wrapped in single quotes, so a null field prints as 'null' and an
        // empty one as '', which tells them apart in logs.
        return "LogBean{" +
                "lockId=" + lockId +
                ", serverDate=" + serverDate +
                ", recordType=" + recordType +
                ", success=" + success +
                ", keyboardPwd='" + keyboardPwd + '\'' +
                ", lockDate=" + lockDate +
                ", username='" + username + '\'' +
                '}';
    }
}
