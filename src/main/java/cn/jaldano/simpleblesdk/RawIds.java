/*
 * Holds a single fixed int id constant.
 */
package cn.jaldano.simpleblesdk;

public final class RawIds {

    public static final int RAW_ID = 0x7f0d0012;
}
