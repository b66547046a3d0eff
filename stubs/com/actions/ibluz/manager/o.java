/* Stand-in for the vendor iBluz SDK (not served): a listener or interface of the speaker manager. */
package com.actions.ibluz.manager;

public interface o {
    void onModeChanged(int mode);
    void onVolumeChanged(int volume, boolean online);
    void onBatteryChanged(int percent, boolean charging);
    void onEQChanged(int eq);
}
