/*
 * Holds R's fm_image_four_image dimension id unchanged, so it always follows R.
 */
package com.jalbebex.jbsmartpro;

/**
 * Dimension resource ids of the online player's cover.
 */
public final class DimensionsId {
    public static final int fm_image_four_image = R.dimen.fm_image_four_image;
}
