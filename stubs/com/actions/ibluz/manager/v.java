/* Stand-in for the vendor iBluz SDK (not served): a listener or interface of the speaker manager. */
package com.actions.ibluz.manager;

import java.util.List;

public interface v {
    void onReady(List<BluzManagerData.PListEntry> list);
}
