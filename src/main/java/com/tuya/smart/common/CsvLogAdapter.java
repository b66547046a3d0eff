/*
 * Turns each log call into one CSV row and hands it to a LogStrategy. The row holds the epoch
 * milliseconds, a formatted timestamp, the level name, the composed tag and the message, ending
 * with the platform line separator. The Builder fills in any missing pieces: a new Date, a
 * UK-locale timestamp format, and a strategy that writes files on its own background HandlerThread
 * under an external-storage "logger" folder. One Date instance is kept and reset on every call
 * rather than created per row.
 */
package com.tuya.smart.common;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CsvLogAdapter implements LogAdapter {
    private final static String SEPARATOR = ",";
    private final static String LINE_SEPARATOR = System.getProperty("line.separator");
    private final static String NEWLINE_REPLACEMENT = " <br> ";

    /**
     * Shared by every log call, which overwrites its time before formatting, so the row's two time
     * columns always come from one reading.
     */
    @NonNull
    private final Date date;
    @NonNull
    private final SimpleDateFormat dateFormat;
    @NonNull
    private final LogStrategy strategy;
    @Nullable
    private final String tag;

    CsvLogAdapter(@NonNull Builder builder) {
        Preconditions.checkNotNull(builder);
        date = builder.date;
        dateFormat = builder.dateFormat;
        strategy = builder.strategy;
        tag = builder.tag;

    }

    @NonNull public static Builder builder() {
        return new Builder();
    }

    @Nullable
    private String composeTag(@Nullable String tag) {
        // An empty tag, or one equal to the base tag, yields the base tag alone; any other is
        // joined with a dash, e.g. base "PRETTY_LOGGER" and "Net" give "PRETTY_LOGGER-Net". A base
        // tag set to null joins as the text "null".
        if (Preconditions.isEmpty(tag) || Preconditions.equals(this.tag, tag)) {
            return this.tag;
        } else {
            return this.tag + "-" + tag;
        }
    }

    @Override public void log(int priority, @Nullable String tag, @NonNull String message) {

        Preconditions.checkNotNull(message);


        // Build tag
        tag = composeTag(tag);

        // Set once before both time columns are written, so the millisecond and formatted columns
        // describe the same instant.
        date.setTime(System.currentTimeMillis());


        StringBuilder builder = new StringBuilder()
                // machine-readable date/time
                .append(Long.toString(date.getTime()))
                // human-readable date/time
                .append(SEPARATOR)
                .append(dateFormat.format(date))
                // level
                .append(SEPARATOR)
                .append(Preconditions.logLevel(priority))
                // tag
                .append(SEPARATOR)
                .append(tag);


        // Only the platform line separator is replaced, so each message fills exactly one row;
        // other break characters, such as a lone carriage return, pass through unchanged.
        if (message.contains(LINE_SEPARATOR)) {
            // a new line would break the CSV format, so we replace it here
            message = message.replaceAll(LINE_SEPARATOR, NEWLINE_REPLACEMENT);
        }
        builder.append(SEPARATOR)
                // message
                .append(message)
                // new line
                .append(LINE_SEPARATOR);


        // The strategy gets the finished row with its trailing separator; HandlerLogStrategy
        // ignores the tag and appends the row as it is.
        strategy.log(priority, tag, builder.toString());
    }


    public static final class Builder {
        /**
         * 500 * 1024 = 512000 bytes, the size at which the default file strategy moves on to the
         * next numbered file.
         */
        private static final int MAX_FILE_SIZE = 500 * 1024; //500k

        Date date;
        SimpleDateFormat dateFormat;
        LogStrategy strategy;
        /**
         * Default base tag for composeTag; setTag(null) replaces it with null.
         */
        String tag = "PRETTY_LOGGER";

        Builder() {
        }


        @NonNull
        public Builder setStrategy(@Nullable LogStrategy strategy) {
            this.strategy = strategy;
            return this;
        }


        @NonNull
        public Builder setTag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }


        @NonNull
        public Builder setDateFormat(@Nullable SimpleDateFormat dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }


        /**
         * Set the reference Date<br>
         * If none set, a new Date will be created during building
         *
         * @param date the reference date
         *
         * @return the builder
         */
        @NonNull
        public Builder setDate(@Nullable Date date) {
            this.date = date;
            return this;
        }


        @NonNull
        public CsvLogAdapter build() {
            // Any field still unset at build time gets a default here, so the adapter's non-null
            // fields are filled.
            if (date == null) {
                date = new Date();
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
            }


            if (strategy == null) {
                // Each build without a strategy starts its own HandlerThread, and rows are written
                // on that thread in the order they were sent.
                String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "logger";
                HandlerThread ht = new HandlerThread("AndroidFileLogger." + folder);
                ht.start();
                Handler handler = new HandlerLogStrategy.FileWriterHandler(ht.getLooper(), folder, MAX_FILE_SIZE);
                strategy = new HandlerLogStrategy(handler);
            }

            return new CsvLogAdapter(this);
        }
    }
}
