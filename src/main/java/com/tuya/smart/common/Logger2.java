package com.tuya.smart.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Static facade where every call delegates to the current LogPrinter, which setLogger can replace
 * at any time.
 */
public final class Logger2 {

    /**
     * Values match android.util.Log priorities, from VERBOSE = 2 to ASSERT = 7.
     */
    public final static int VERBOSE = 2;
    public final static int DEBUG = 3;
    public final static int INFO = 4;
    public final static int WARN = 5;
    public final static int ERROR = 6;
    public final static int ASSERT = 7;


    /**
     * Starts as DefaultLogPrinter, so logging works before any setLogger call.
     */
    @NonNull
    private static LogPrinter logger = new DefaultLogPrinter();

    private Logger2() {
    }

    /**
     * @param tag Custom tag for the current logging
     *
     * @return the logger instance in order to do the logging
     */
    public static LogPrinter tag(@Nullable String tag) {
        return logger.tag(tag);
    }

    public static void clear() {
        logger.clear();
    }


    /**
     *
     * @param priority:
     *         {@link #VERBOSE};
     *         {@link #INFO};
     *         {@link #DEBUG};
     *         {@link #WARN};
     *         {@link #ERROR};
     *         {@link #ASSERT}.
     *
     * @param message The message you would like logged.
     * @param throwable An exception to log
     */
    public static void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable) {
        logger.log(priority, tag, message, throwable);
    }

    /**
     * Adds a log interceptor.
     *
     * @param interceptor interceptor to be added
     */
    public static void addInterceptor(@NonNull LogInterceptor interceptor) {
        // Interceptors are registered on the printer current at call time, and setLogger does not
        // move them to a new printer.
        logger.addInterceptor(Preconditions.checkNotNull(interceptor));
    }


    /**
     * This method allows to inject custom implementation of LogPrinter
     * for advance configuration.
     *
     * @param printer custom logger implementation
     */
    public static void setLogger(@NonNull LogPrinter printer) {
        // Null is rejected here so the field keeps its non-null contract.
        logger = Preconditions.checkNotNull(printer);
    }

    public static void logObject(@Nullable Object object) {
        logger.logObject(object);
    }

    public static void logFormatted(@NonNull String format, @Nullable Object... args) {
        logger.logFormatted(format, args);
    }

    /**
     *
     * @param throwable An exception to log
     */
    public static void logThrowable(@Nullable Throwable throwable, @NonNull String format, @Nullable Object... args) {
        logger.logThrowable(throwable, format, args);
    }

    public static void logJson(@Nullable String json) {
        logger.logJson(json);
    }

    public static void logVerbose(@NonNull String format, @Nullable Object... args) {
        logger.logThrowable(null, format, args);
    }

    public static void logXml(@Nullable String xml) {
        logger.logXml(xml);
    }

    public static void logDebug(@NonNull String format, @Nullable Object... args) {
        logger.logDebug(format, args);
    }

    public static void logWarn(@NonNull String format, @Nullable Object... args) {
        logger.logWarn(format, args);
    }

    public static void logInfo(@NonNull String format, @Nullable Object... args) {
        logger.logInfo(format, args);
    }

    public static void logError(@NonNull String format, @Nullable Object... args) {
        logger.logError(format, args);
    }
}
