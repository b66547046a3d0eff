/*
 * Holds three fixed int id constants, the first two consecutive.
 */
package cn.jaldano.simpleblesdk;

public final class StringIds {

    public static final int STRING_ID_FIRST = 0x7f1000af;

    public static final int STRING_ID_SECOND = 0x7f1000b0;

    public static final int STRING_ID_THIRD = 0x7f1001b3;
}
