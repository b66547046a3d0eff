/*
 * Holds the settings for one scene: a name, a label, a numeric id and a free-form map of string
 * extras.
 */
package com.zalsatec.sdk.lskj.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class SceneConfig {

    // 场景名称
    private String sceneName = "scene";

    // label
    private String label = "";

    // 场景id
    private int sceneId = 0;

    /**
     * getExtras returns this map itself, so entries that callers add stay in this config, in
     * insertion order.
     */
    private Map<String, String> extras = new LinkedHashMap<>();

    public SceneConfig() {}

    /**
     * The scene name keeps its default "scene" here.
     */
    public SceneConfig(String label, int sceneId) {
        this.label = label;
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
