/*
 * Holds one integer string resource id, TITLE_RES_ID.
 */
package cn.calvito.ttlock;

/**
 * 字符串 resId
 */
public final class StringIds {
    public static final int TITLE_RES_ID = 2131755183;
}
