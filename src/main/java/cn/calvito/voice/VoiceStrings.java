/*
 * Single alias of R.string.voice_loading under the name loadingTip.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * Strings of the voice help screen.
 */
public final class VoiceStrings {
    public static final int loadingTip = R.string.voice_loading;
}
