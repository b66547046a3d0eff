/*
 * Every method delegates to the single SceneStorage held by the singleton. Without one, each
 * returns a fixed answer: -1 for saves and renames, null for lookups, and nothing for deletes.
 * Calling setSceneStorage again replaces the storage at any time.
 */
package com.calvito.lskj_base.yk.scene;

import java.util.List;

/**
 * The app's entry to the remote actions of scenes, answered by the storage the infrared module
 * sets. Until one is set, nothing is stored and lookups find nothing.
 */
public class SceneCodeStore {
    private static final SceneCodeStore instance = new SceneCodeStore();
    private SceneStorage sceneStorage;

    public static SceneCodeStore getInstance() {
        return instance;
    }

    public void setSceneStorage(SceneStorage sceneStorage) {
        this.sceneStorage = sceneStorage;
    }

    public long saveScene(String sceneName, List<YKinfo> commands) {
        // -1 is this class's answer when no storage is set; any other value comes from the
        // storage.
        return sceneStorage == null ? -1 : sceneStorage.saveScene(sceneName, commands);
    }

    public List<YKinfo> getScene(String sceneName) {
        // Without storage this returns null, not an empty list, so callers must check for null.
        return sceneStorage == null ? null : sceneStorage.getScene(sceneName);
    }

    public void deleteScene(String sceneName) {
        if (sceneStorage != null) sceneStorage.deleteScene(sceneName);
    }

    public List<YKinfo> getRemoteInfoList() {
        return sceneStorage == null ? null : sceneStorage.getRemoteInfoList();
    }

    /**
     * A key of a remote was renamed: scenes pressing remote/oldKey press remote/newKey.
     */
    public long renameKey(String remote, String oldKey, String newKey) {
        // Passes the remote name through to renameInScenes; with it non-null, a key is renamed.
        return sceneStorage == null ? -1 : sceneStorage.renameInScenes(remote, oldKey, newKey);
    }

    /**
     * A remote was renamed (remote is null then): scenes naming oldName name newName.
     */
    public long rename(String remote, String oldName, String newName) {
        // Goes through renameKey unchanged, so the null remote reaches renameInScenes and renames
        // the remote itself. For example, rename(null, "TV", "Hall TV") renames the remote.
        return renameKey(remote, oldName, newName);
    }
}
