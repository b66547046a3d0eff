/*
 * Callback that receives a whole list of parsed IntRecord values at once.
 */
package com.actions.ibluz.packet;

import java.util.List;

public interface WordListListener {
    void onWordList(List<IntRecord> words);
}
