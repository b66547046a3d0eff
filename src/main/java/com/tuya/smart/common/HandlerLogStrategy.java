/*
 * Moves log writing off the caller's thread. log wraps each row in a Message, with the level as
 * what and the row as obj, and sends it to a Handler. FileWriterHandler, running on the Looper it
 * was given, appends each row to a numbered "logs_N.csv" file in its folder. Before every write it
 * picks the highest-numbered file in the unbroken run from 0, or the next number once that file
 * has reached the size limit.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HandlerLogStrategy implements LogStrategy {
    @NonNull
    private final Handler handler;

    public HandlerLogStrategy(@NonNull Handler handler) {
        this.handler = Preconditions.checkNotNull(handler);
    }

    @Override
    public void log(int level, @Nullable String tag, @NonNull String message) {
        Preconditions.checkNotNull(message);
        // The tag is dropped here; only the level and the finished row reach the handler.
        handler.sendMessage(handler.obtainMessage(level, message));
    }

    static class FileWriterHandler extends Handler {

        @NonNull
        private final String logDir;
        private final int maxFileSize;

        FileWriterHandler(@NonNull Looper looper, @NonNull String folder, int maxFileSize) {
            super(Preconditions.checkNotNull(looper));
            this.logDir = Preconditions.checkNotNull(folder);
            this.maxFileSize = maxFileSize;
        }



        // Returns the last numbered log file, or the next one once it reaches the size limit
        private File resolveLogFile(@NonNull String logDir, @NonNull String name) {
            Preconditions.checkNotNull(logDir);
            Preconditions.checkNotNull(name);
            File dir = new File(logDir);
            // The result of mkdirs is not checked; if the folder can't be made, opening the writer
            // throws IOException, which handleMessage catches.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int i = 0;

            File newFile = new File(dir, String.format("%s_%s.csv", name, 0));
            File existingFile = null;

            // Scans upward from 0 until a name is free. E.g. with logs_0 and logs_1 present, it
            // stops at i = 2 with existingFile = logs_1; a gap such as a missing logs_0 stops the
            // scan at once.
            while (newFile.exists()) {
                i ++;
                existingFile = newFile;
                newFile = new File(dir, String.format("%s_%s.csv", name, i));
            }

            if (existingFile != null) {
                // Size is checked before writing, so a file can pass the limit by the last row
                // written into it.
                if (existingFile.length() >= maxFileSize) {
                    return newFile;
                }

                return existingFile;
            }

            return newFile;
        }

        private void writeLine(@NonNull FileWriter fileWriter, @NonNull String line) throws IOException {
            Preconditions.checkNotNull(fileWriter);
            Preconditions.checkNotNull(line);

            fileWriter.append(line);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            String content = (String) msg.obj;

            FileWriter fileWriter = null;

            // The file is resolved again for every message, so rollover takes effect on the row
            // after the limit is reached.
            File logFile = resolveLogFile(logDir, "logs");

            try {
                // Opened in append mode and closed after each row, so no writer stays open between
                // messages.
                fileWriter = new FileWriter(logFile, true);
                writeLine(fileWriter, content);
                fileWriter.flush();
                fileWriter.close();
            } catch (final IOException e) {
                // The row being written is lost; the writer is only closed if it was opened.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (@NonNull final IOException e1) { /* fail silently */ }
                }
            }
        }
    }
}
