/*
 * Converts a color temperature into four hex digits, cold channel then warm, each scaled 0–128 so
 * one channel fades as the other stays full.
 */
package cn.calvito.le_android_sdk.protocol;

public class ColorTempUtils {

	public static String toHex4(int s) {
		String stemp = Integer.toHexString(s);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4 - stemp.length(); i++) {
			sb.append("0");
		}
		return sb.append(stemp).toString();
	}

	public static String colorTempToHex(int colorTemp) {
		float warm = 128;
		float cold = 128;

		// Example: 4000 gives cold round(1000*128/1700)=75 ("4b") and warm 128 ("80"), so "4b80".
		if (colorTemp < 4700) {
			// 3000-4700 冷光逐渐灭 暖光最亮
			cold = (colorTemp - 3000) * 128F / 1700F;
		} else {
			// 4700-6400 暖光逐渐灭 冷光最亮
			warm = (6400 - colorTemp) * 128F / 1700F;
		}

		return CommandUtils.toHex2(Math.round(cold))
				+ CommandUtils.toHex2(Math.round(warm));
	}
}
