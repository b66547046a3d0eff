/*
 * Mutable pair of the scene's sn and its command list held as a string. Both constructors store
 * values unchecked, so the reader must parse infoListStr itself.
 */
package com.zalsatec.sdk.lskj.bean_dao;

/**
 * A scene of remote commands: its name and the JSON list of its commands (SCENE).
 */
public class Scene {
    private String sn;
    private String infoListStr;

    public Scene() {
    }

    public Scene(String sn, String infoListStr) {
        this.sn = sn;
        this.infoListStr = infoListStr;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getInfoListStr() {
        return infoListStr;
    }

    public void setInfoListStr(String infoListStr) {
        this.infoListStr = infoListStr;
    }
}
