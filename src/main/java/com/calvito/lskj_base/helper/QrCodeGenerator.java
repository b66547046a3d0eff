/*
 * Renders a string as a QR code bitmap of the requested size, with an optional logo drawn in its
 * centre. The logo is first shrunk to fit a fifth of each side. The ZXing matrix is then walked
 * pixel by pixel: inside the centred logo box the logo's pixels replace the modules, and elsewhere
 * set modules become black and clear ones white. A failed encode returns null.
 */
package com.calvito.lskj_base.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Encodes a string into a QR Code image, optionally with a logo in the centre.
 */
public class QrCodeGenerator {

    public static Bitmap encodeQrCode(String url, int w, int h, Bitmap logoBm) {
        try {
            Bitmap scaledLogo = scaleBitmap(logoBm, w, h);

            int offsetX = 0, offsetY = 0;
            if (scaledLogo != null) {
                // Centres the logo; e.g. w = h = 500 with a scaled logo of 100x50 gives offsets
                // (500-100)/2 = 200 and (500-50)/2 = 225.
                offsetX = (w - scaledLogo.getWidth()) / 2;
                offsetY = (h - scaledLogo.getHeight()) / 2;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // UTF-8 lets non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, w, h, hints);

            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // A zero offset on either axis (no logo, or one as wide or tall as the code)
                    // makes the pixel take the plain module colour.
                    if (offsetX == 0 || offsetY == 0) {
                        if (matrix.get(x, y)) {
                            pixels[y * w + x] = Color.BLACK;
                        } else {
                            pixels[y * w + x] = Color.WHITE;
                        }
                        continue;
                    }
                    if (x >= offsetX && x < scaledLogo.getWidth() + offsetX
                            && y >= offsetY && y < scaledLogo.getHeight() + offsetY) {
                        int pixelColor = scaledLogo.getPixel(x - offsetX, y - offsetY);
                        // A colour value of 0 is a fully transparent pixel, so transparent parts
                        // of the logo let the QR module show through.
                        if (pixelColor == 0) {
                            if (matrix.get(x, y)) {
                                pixelColor = Color.BLACK;
                            } else {
                                pixelColor = Color.WHITE;
                            }
                        }
                        pixels[y * w + x] = pixelColor;
                    } else if (matrix.get(x, y)) {
                        pixels[y * w + x] = Color.BLACK;
                    } else {
                        pixels[y * w + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, w, 0, 0, w, h);
            return bm;

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap scaleBitmap(Bitmap bm, int w, int h) {
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scales so the logo fits in a fifth of each side; taking the smaller factor keeps its
        // aspect ratio, e.g. 500x500 with a 200x100 logo gives min(0.5, 1.0) = 0.5, so 100x50.
        float scaleW = w * 1.0f / 5.0f / bm.getWidth();
        float scaleH = h * 1.0f / 5.0f / bm.getHeight();
        float scale = Math.min(scaleW, scaleH);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
