/* Stand-in for the vendor iBluz SDK (not served): a listener or interface of the speaker manager. */
package com.actions.ibluz.manager;

public interface p {
    void onCardChanged(boolean pluggedIn);
    void onUhostChanged(boolean pluggedIn);
    void onLineinChanged(boolean pluggedIn);
    void onUSBSoundChanged(boolean pluggedIn);
}
