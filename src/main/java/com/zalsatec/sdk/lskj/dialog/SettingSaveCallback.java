/*
 * Callback interface that receives an edited SignalTiming, its name and a flag telling whether the
 * name is new.
 */
package com.zalsatec.sdk.lskj.dialog;

import com.zalsatec.sdk.lskj.config.SignalTiming;

public interface SettingSaveCallback {
    void onSettingSaved(SignalTiming signalTiming, String name, boolean isNew);
}
