package com.ttlock.bl.sdk.entity;

/** Stand-in for the lock vendor's BLE SDK (not served): the result of a lock operation. */
public enum Error {
    /**
     * Only five results exist here, while the SDK's Error enum has many more.
     */
    SUCCESS("success"),
    LOCK_NOT_INITIALIZED("the lock is not initialized"),
    LOCK_KEY_ERROR("wrong key for this lock"),
    LOCK_NO_PERMISSION("no permission at this time"),
    LOCK_NOT_FOUND("no such record in the lock");

    private final String errorMsg;

    Error(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
