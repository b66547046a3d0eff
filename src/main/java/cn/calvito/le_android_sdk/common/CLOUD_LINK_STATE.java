/*
 * An enum with a single constant; getType reads its numeric code.
 */
package cn.calvito.le_android_sdk.common;

/**
 * A gateway's cloud link state; the discovery reply carries it as a number, -1 when unknown.
 */
public enum CLOUD_LINK_STATE {
    CLOUDHTTP_UNKOWN(-1);

    /**
     * The number is fixed per constant when the constant is declared.
     */
    private final int type;

    CLOUD_LINK_STATE(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
