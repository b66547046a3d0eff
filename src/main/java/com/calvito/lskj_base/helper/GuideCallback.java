/*
 * Callback a HighlightGuide fires when its first overlay starts and its last ends.
 */
package com.calvito.lskj_base.helper;

public interface GuideCallback {
    void onStart();

    void onFinish();
}
