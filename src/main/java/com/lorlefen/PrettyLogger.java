/*
 * Loggable whose constructor captures a config built entirely from the builder defaults.
 */
package com.lorlefen;

import android.support.annotation.NonNull;

public class PrettyLogger implements Loggable {
    @NonNull
    private final LogOptions settings;

    public PrettyLogger() {
        settings = PrettyLoggerConfig.builder().build();
    }
}
