/*
 * Holds a single fixed int id constant for use by other code.
 */
package cn.jaldano.simpleblesdk;

public final class SdkAttrs {

    public static final int ATTR_ID = 0x7f040227;
}
