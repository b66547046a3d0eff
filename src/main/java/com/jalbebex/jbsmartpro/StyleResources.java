/*
 * Holds R's CustomDialog style id unchanged, for code that builds the dialogs.
 */
package com.jalbebex.jbsmartpro;

/**
 * Style resource ids of the music lamp's dialogs.
 */
public final class StyleResources {
    public static final int CustomDialog = R.style.CustomDialog;
}
