/*
 * Turns Base64 text into a Bitmap. The text is decoded to bytes with the default flags, and the
 * whole byte array is then decoded as an image; toBitmap makes the same call.
 */
package cn.calvito.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Decodes a Base64-encoded image (the captcha pictures the server sends). */
public class Base64BitmapUtil {
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap toBitmap(String base64) {
        return base64ToBitmap(base64);
    }
}
