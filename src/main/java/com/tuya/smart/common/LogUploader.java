/*
 * Uploads one log file to LogReporter in chunks and remembers its progress. startUpload checks the
 * uploading flag and canUpload, then uploadFile resumes at a byte offset kept in preferences under
 * a key derived from the path. readChunk reads and decrypts whole lines into a chunk of roughly 4
 * KB characters. uploadChunk blocks on an UploadLatch until the async callback arrives or 100
 * seconds pass, retrying up to retryCount times. The offset is saved after each successful chunk,
 * so a stopped upload resumes there; the loop ends on upload failure, a read error, or when
 * canUpload turns false.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.EncyptionUtils;
import com.tuya.smart.android.common.utils.FileUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.Business.ResultListener;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LogUploader implements Uploader {
    private final String logPath;
    private final boolean wifiOnly;
    /**
     * Set for the length of uploadFile, so a startUpload call made while it is set does nothing.
     */
    private boolean uploading;
    private int retryCount;
    private final int maxSize;
    private static final int BUFFER_SIZE = 4 * 1024;
    private Context context;
    private String logKey;
    private final boolean deleteAfterUpload;

    private LogReporter reporter;
    private static final String TAG = "LogUpload";

    public LogUploader(UploadConfig config) {
        this.logPath = config.getLogPath();
        this.maxSize = config.getMaxSize();
        this.context = config.getContext();
        this.wifiOnly = config.isWifiOnly();
        this.retryCount = config.getRetryCount();
        this.deleteAfterUpload = config.isDeleteAfterUpload();
        // The offset key comes from the path, so each log path keeps its own stored progress.
        logKey = MD5Util.md5AsBase64(logPath);
    }

    /**
     * The size limit is checked before each line, so a chunk can exceed BUFFER_SIZE by one
     * decrypted line. outLength[0] counts line.length() + 2 per line; lines of 100 and 50
     * characters advance the offset by 154. At end of file it returns "".
     */
    private static String readChunk(File file, int pos, int[] outLength) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(pos);
            StringBuilder buffer = new StringBuilder();
            String line;
            outLength[0] = 0;
            while (buffer.length() < BUFFER_SIZE && (line = raf.readLine()) != null) {
                L.d(TAG, "readData: " + line);
                outLength[0] += line.length() + 2;
                buffer.append(decrypt(line)).append("\n");
            }
            return buffer.toString();
        } catch (IOException e) {
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
        // Null after a read error, on which uploadFile stops and keeps the file and its offset.
        return null;
    }

    private static String decrypt(String str) {
        // Each line is decrypted separately, using the value stored under the global preference
        // key "log".
        return EncyptionUtils.decryptAes(str, PreferencesUtil.getGlobalPrefrencesKey("log"));
    }

    private void uploadFile(File file) {
        // The offset saved by an earlier run; reading starts there, so chunks already sent are
        // skipped.
        int pos = PreferencesUtil.getInt(logKey);
        long fileSize = file.length();
        int length[] = new int[1];
        while (pos < fileSize) {
            String data = readChunk(file, pos, length);
            if (data == null) {
                return;
            }
            // An empty chunk leaves the loop and falls through to the delete step as if the file
            // were done.
            if (TextUtils.isEmpty(data)) {
                break;
            }
            // Every attempt builds a new latch, and the loop stops at the first success.
            for (int i = 0; i < retryCount; i++) {
                uploadChunk(data);
                if (latch.isSuccess()) {
                    break;
                }
            }
            // On failure the saved offset is not moved, so the next startUpload sends this same
            // chunk again.
            if (!latch.isSuccess()) {
                return;
            } else {
                L.d(TAG, data);
            }
            // Saving after every chunk means an interrupted upload repeats at most the chunk that
            // was in flight.
            pos += length[0];
            PreferencesUtil.set(logKey, pos);

            // Checked between chunks, so losing Wi-Fi in wifiOnly mode, or the file vanishing,
            // stops the upload after the current chunk.
            if (!canUpload())
                return;
        }
        // Reached only after the whole file is sent, and deleting it, when configured, also clears
        // its stored offset.
        if (deleteAfterUpload) {
            removeLogFile(file);
        }
    }

    private void removeLogFile(File file) {
        FileUtil.deleteFileSafely(file);
        // Clearing the offset makes a new file at the same path start from its beginning.
        PreferencesUtil.remove(logKey);
        uploading = false;
    }

    UploadLatch latch;
    /**
     * A count-1 latch that also carries the callback's result; success defaults to false, so a
     * timed-out wait reads as failure.
     */
    public static class UploadLatch extends CountDownLatch {

        public UploadLatch(int count) {
            super(count);
        }

        public void countDownAll() {
            // Counts down until zero, releasing every waiter whatever the starting count.
            while (getCount() > 0) {
                countDown();
            }
        }

        private boolean success;

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    private void uploadChunk(String data) {
        latch = new UploadLatch(1);
        try {
            // doUpload returns at once; the await that follows blocks until a callback counts down
            // or the timeout ends, keeping success false on timeout.
            doUpload(data);
            //防止出现阻塞
            latch.await(100, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void doUpload(String data) {
        L.d(TAG, "uploadLog");
        reporter.reportLog(data, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean apiResult, String apiResultError) {
                // The flag is set before countDown, and CountDownLatch makes writes made before
                // countDown visible after await returns.
                latch.setSuccess(false);
                latch.countDown();
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiResultError) {
                latch.setSuccess(true);
                latch.countDown();
            }
        });
    }

    private boolean canUpload() {
        // True when the path exists and, if wifiOnly is set, Wi-Fi is connected.
        return FileUtil.isExists(logPath) && (!wifiOnly || NetworkUtil.isWifiConnected(context));
    }

    @Override
    public void startUpload() {
        File file = new File(logPath);
        L.d(TAG, "startUpload: " + logPath + " size: " + file.length());
        // Runs the whole upload on the calling thread, which stays blocked while each chunk waits
        // on its latch.
        if (!uploading && canUpload() && file.exists()) {
            uploading = true;
            reporter = new LogReporter();
            uploadFile(file);
            uploading = false;
        }
    }

    @Override
    public void stopUpload() {
        // Counting the latch down frees a blocked await at once; success then stays at whatever a
        // callback set, false for a fresh latch.
        uploading = false;
        if (reporter != null) {
            reporter.onDestroy();
        }
        if (latch != null) {
            latch.countDown();
        }
    }
}
