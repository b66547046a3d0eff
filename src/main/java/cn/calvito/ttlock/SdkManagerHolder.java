/*
 * Holds the single TTLockSDKManger instance, built when this class is first initialized.
 */
package cn.calvito.ttlock;

/**
 * 单例持有者
 */
class SdkManagerHolder {
    static final TTLockSDKManger manager = new TTLockSDKManger();
}
