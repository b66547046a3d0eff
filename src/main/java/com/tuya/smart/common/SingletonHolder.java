/*
 * Holds the shared MeshCloudStatusManager that getInstance returns. It is created when this class
 * initializes.
 */
package com.tuya.smart.common;

class SingletonHolder {
    static MeshCloudStatusManager INSTANCE = new MeshCloudStatusManager();

    private SingletonHolder() {
    }

}
