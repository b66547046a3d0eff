/*
 * Exposes a single integer constant for other classes to reference.
 */
package cn.calvito.voice;

public final class PrimaryResId {

    public static final int primaryResId = 2131099717;
}
