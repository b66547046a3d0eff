/*
 * Static numeric helpers. clamp applies max before min, so maxValue wins if the bounds cross.
 * mapValueFromRangeToRange rescales a value linearly.
 */
package com.jalbebex.myswitch;

public class MathUtils {
  /**
   * Clamps currentValue to the range [minValue, maxValue].
   */
  public static double clamp(double currentValue, double minValue, double maxValue) {
    return Math.min(Math.max(currentValue, minValue), maxValue);
  }

  public static int clamp(int currentValue, int minValue, int maxValue) {
    return Math.min(Math.max(currentValue, minValue), maxValue);
  }

  /**
   * 将一个值从一个范围映射到另一个范围内.
   * 支持在逆向范围内的范围映射!
   * from[low,high] to[low,high]，这个方法会将一个值从第一个范围映射到第二个范围，即使第二个范围比第一个范围大
   */
  public static double mapValueFromRangeToRange(
      double value,
      double fromLow,
      double fromHigh,
      double toLow,
      double toHigh) {
    double fromRangeSize = fromHigh - fromLow;
    double toRangeSize = toHigh - toLow;
    // Example: 5 from [0,10] to [100,0] gives scale 0.5, so 100 + 0.5·(−100) = 50. Values outside
    // the source range extrapolate instead of clamping.
    double valueScale = (value - fromLow) / fromRangeSize;
    return toLow + (valueScale * toRangeSize);
  }

}
