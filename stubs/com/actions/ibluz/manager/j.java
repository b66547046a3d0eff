/* Stand-in for the vendor iBluz SDK (not served): the card track that is playing (one-based index). */
package com.actions.ibluz.manager;

public class j {
    public int index;
}
