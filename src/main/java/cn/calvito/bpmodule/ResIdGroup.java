/*
 * Exposes three fixed integer constants as public static fields.
 */
package cn.calvito.bpmodule;

public final class ResIdGroup {

  public static final int firstResId = 2131689912;

  public static final int secondResId = 2131689957;

  public static final int thirdResId = 2131689966;
}
