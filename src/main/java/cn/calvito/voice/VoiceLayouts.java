/*
 * Single alias of R.layout.voice_activity_help under a shorter name.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * Layout of the voice help screen.
 */
public final class VoiceLayouts {
    public static final int activityVoiceHelp = R.layout.voice_activity_help;
}
