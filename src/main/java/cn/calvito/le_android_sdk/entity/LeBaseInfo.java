/*
 * A Serializable base holding one mutable name. The name stays null until setName or a subclass
 * sets it.
 */
package cn.calvito.le_android_sdk.entity;

import java.io.Serializable;

/**
 * Base of the named things the SDK lists: devices, scenes, groups.
 */
public class LeBaseInfo implements Serializable {
    /**
     * Protected, so subclasses may assign it directly.
     */
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
