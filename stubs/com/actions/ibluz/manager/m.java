/* Stand-in for the vendor iBluz SDK (not served): a listener or interface of the speaker manager. */
package com.actions.ibluz.manager;

public interface m {
    void onReady(int vid, int pid, int value, byte[] data);
}
