/*
 * Kinds of stored data, each given an int code: DEVICES 0, GROUPS 1, SCENE 2.
 */
package cn.calvito.bpmodule.sdk.data;

public enum DataType {
    DEVICES(0),
    GROUPS(1),
    SCENE(2);
    DataType(int type) {
        this.type = type;
    }

    private int type;

}
