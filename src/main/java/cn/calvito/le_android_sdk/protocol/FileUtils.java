/*
 * Reads whole files into byte arrays and clears three app-private cache directories, resetting a
 * preference flag for each.
 */
package cn.calvito.le_android_sdk.protocol;

import android.content.Context;

import cn.calvito.le_android_sdk.common.SdkApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件管理
 *
 */
public class FileUtils {
    public static void clearAllCaches() {
        // Each name is both the directory passed to getDir and the prefix of its flag key, such as
        // "M20bin".
        clearCacheDir("M20");
        clearCacheDir("M21");
        clearCacheDir("M30");
    }

    /**
     * 读取文件byte数组
     *
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int readLen;
        // Reads to end of file in 1024-byte chunks; an IOException from opening or reading
        // propagates to the caller.
        while ((readLen = fis.read(buf)) != -1) {
            baos.write(buf, 0, readLen);
        }
        fis.close();
        baos.close();
        return baos.toByteArray();
    }

    /**
     * 读取文件byte数组
     *
     */
    public static byte[] readBytes(String filename) throws IOException {
        File file = new File(filename);
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int readLen;
        while ((readLen = fis.read(buf)) != -1) {
            baos.write(buf, 0, readLen);
        }
        fis.close();
        baos.close();
        return baos.toByteArray();
    }

    private static void clearCacheDir(String folderPath) {
        File internalDir = SdkApplication.instance
                .getDir(folderPath, Context.MODE_PRIVATE);
        // Context.getDir creates the directory when absent, so the flag reset normally runs.
        if (!internalDir.exists()) {
            //不需要进入
        } else {
            File[] files = internalDir.listFiles();
            // Only entries directly inside are deleted; File.delete fails on a non-empty
            // subdirectory and its result is ignored.
            for (File file : files) {
                file.delete();
            }
            SdkApplication.instance.preferences.edit().putBoolean(folderPath + "bin", false).commit();
        }
    }
}
