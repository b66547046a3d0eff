package com.tuya.smart.common;

import com.tuya.smart.home.sdk.api.ITuyaHomeScene;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * 场景控制类
 */
public class SceneManager implements ITuyaHomeScene{
    private SceneHandler handler;
    private String sceneId;// 场景id
    private static SceneManager instance;

    private SceneManager(String sceneId) {
        this.sceneId =sceneId;
        handler = new SceneHandler();
    }

    /**
     * Every call returns a manager of its own for that scene id, so deleteScene and executeScene
     * act on the scene its holder asked for; the latest one is kept as the instance.
     */
    public static SceneManager getInstance(String sceneId){
        if (instance == null){
            synchronized (SceneManager.class){
                if (instance == null){
                    instance = new SceneManager(sceneId);
                } else {
                    instance = new SceneManager(sceneId);
                }
            }
        } else {
            instance = new SceneManager(sceneId);
        }
        return instance;
    }

    private void setSceneId(String sceneId) {
       this.sceneId = sceneId;
    }


    @Override
    public void deleteScene(IResultCallback iResultCallback) {
        handler.deleteScene(sceneId, iResultCallback);
    }


    /**
     * Uses the id passed in, not the stored one.
     */
    @Override
    public void disableScene(String sceneId, IResultCallback iResultCallback) {
        handler.setSceneEnabled(false, sceneId, iResultCallback);

    }

    @Override
    public void enableScene(String sceneId, IResultCallback iResultCallback) {
        handler.setSceneEnabled(true, sceneId, iResultCallback);
    }

    @Override
    public void executeScene(IResultCallback iResultCallback) {
        handler.executeScene(sceneId, iResultCallback);
    }

    @Override
    public void modifyScene(SceneBean sceneBean, ITuyaResultCallback<SceneBean> iResultCallback) {

        handler.modifyScene(sceneBean, iResultCallback);
    }

    /**
     * Afterwards the handler stays null on this instance, and getInstance creates a new instance
     * for later callers.
     */
    @Override
    public void onDestroy() {
        if (handler!=null){
            handler.onDestroy();
            handler = null;
        }
        synchronized (SceneManager.class){
            if (instance == this){
                instance = null;
            }
        }
    }
}
