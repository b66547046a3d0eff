/*
 * Defines the contract SceneCodeStore forwards every call to. Renames go through one method whose
 * deviceName argument decides between a remote and a key.
 */
package com.calvito.lskj_base.yk.scene;

import java.util.List;

/**
 * Where the remote actions of scenes are kept; the infrared module's YKService implements it.
 */
public interface SceneStorage {
    /**
     * The long result is handed straight back by SceneCodeStore to its callers.
     */
    long saveScene(String sceneName, List<YKinfo> commands);

    /**
     * With a null deviceName the remote oldCodeName is renamed to newValue; otherwise its key
     * oldCodeName is.
     */
    long renameInScenes(String deviceName, String oldCodeName, String newValue);

    List<YKinfo> getScene(String sceneName);

    void deleteScene(String sceneName);

    List<YKinfo> getRemoteInfoList();
}
