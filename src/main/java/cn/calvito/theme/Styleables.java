/*
 * Copies the LeEditText entries of R.styleable into constants here, so the view reads its array,
 * hint and password entries through this class.
 */
package cn.calvito.theme;

import com.deng.zndj.R;

/**
 * The attributes LeEditText reads from its layout tag.
 */
public final class Styleables {
    public static final int[] LeEditText = R.styleable.LeEditText;
    public static final int LeEditText_hint = R.styleable.LeEditText_hint;
    public static final int LeEditText_password = R.styleable.LeEditText_password;
}
