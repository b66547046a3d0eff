/*
 * Callback that receives a whole list of parsed BlockRecord entries at once.
 */
package com.actions.ibluz.packet;

import java.util.List;

public interface BlockListListener {
    void onBlockList(List<BlockRecord> blocks);
}
