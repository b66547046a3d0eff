/*
 * Exposes a single integer constant named as a view identifier.
 */
package cn.calvito.voice;

public final class ViewIdRes {

    public static final int viewId = 2131755344;


}
