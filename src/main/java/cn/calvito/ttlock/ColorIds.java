/*
 * Copies five colour values from R.color into constants under the names the lock screens use, so
 * the screens refer to this class instead.
 */
package cn.calvito.ttlock;

/** Colours of the lock screens. */
public final class ColorIds {
    public static final int EXPIRED_COLOR = R.color.ttlock_expired_color;
    public static final int NOT_YET_VALID_COLOR = R.color.ttlock_not_yet_valid_color;
    public static final int status_bar = R.color.ttlock_status_bar;
    public static final int unlock_idle = R.color.ttlock_unlock_idle;
    public static final int unlocking = R.color.ttlock_unlocking;
}
