/*
 * Holds the attribute array CoverImageView reads and the index of its color entry.
 */
package cn.brarilin.attr;

public final class CoverStyleable {

    public static final int COLOR_INDEX = 0;

    public static final int[] ATTRS = {0x7f040099};
}
