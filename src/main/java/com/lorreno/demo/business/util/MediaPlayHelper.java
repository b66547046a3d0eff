/*
 * Builds a time-stamped capture path, e.g. an image of channel Door at time 123 gives external
 * storage + /Camera/Door_123.jpg; every other type gets .mp4.
 */
package com.lorreno.demo.business.util;

import android.os.Environment;

/** Where snapshots and records of a camera are written. */
public class MediaPlayHelper {
    public enum DHFilesType { DHImage, DHVideo }

    public static String getFilePath(DHFilesType type, String channelName) {
        String ext = type == DHFilesType.DHImage ? ".jpg" : ".mp4";
        return Environment.getExternalStorageDirectory().getPath() + "/Camera/" + channelName + "_" + System.currentTimeMillis() + ext;
    }
}
