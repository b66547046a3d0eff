/* Stand-in for the vendor iBluz SDK (not served): a listener or interface of the speaker manager. */
package com.actions.ibluz.manager;

public interface t {
    void onChanged(j info);
}
