/*
 * Collects the voice module's drawable resource ids into constants, so voice code can refer to
 * them by these names instead of R.drawable.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * Icons of the voice module.
 */
public final class DrawableRes {
    /**
     * Each value is the generated R id, so each constant requires a drawable of that resource name
     * to exist.
     */
    public static final int defaultAvatar = R.drawable.voice_avatar_default;
    public static final int altAvatar = R.drawable.voice_avatar_alt;
    public static final int ic_float_ball = R.drawable.voice_float_ball;
    public static final int ic_float_ball_alt = R.drawable.voice_float_ball_alt;
    public static final int queryIcon = R.drawable.voice_query_icon;
    public static final int voiceChecked = R.drawable.voice_checked;
    public static final int voiceUnchecked = R.drawable.voice_unchecked;
}
