/*
 * Exposes a single fixed integer constant as a public static field.
 */
package cn.calvito.bpmodule;

public final class ResIds {

  public static final int resourceId = 2131099717;
}
