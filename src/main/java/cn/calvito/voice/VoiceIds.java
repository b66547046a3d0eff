/*
 * Each constant has the same value as the R.id field it names.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * View ids of the voice help screen.
 */
public final class VoiceIds {
    public static final int back = R.id.back;
    public static final int webView = R.id.webView;
}
