/* Stand-in for the vendor iBluz SDK (not served): a listener or interface of the speaker manager. */
package com.actions.ibluz.manager;

public interface u {
    void onStateChanged(int state);
    void onLoopChanged(int loop);
}
