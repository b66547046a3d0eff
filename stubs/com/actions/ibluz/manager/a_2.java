/* Stand-in for the vendor iBluz SDK (not served): the obfuscated name of the speaker manager, the same class as BluzManager. */
package com.actions.ibluz.manager;

import android.content.Context;

public class a_2 extends BluzManager {
    public a_2(Context context, com.actions.ibluz.d.b_2 connector, r readyListener) {
        super(context, connector, readyListener);
    }
}
