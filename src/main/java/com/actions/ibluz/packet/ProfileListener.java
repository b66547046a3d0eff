/*
 * Callback that receives one parsed ProfileBlock.
 */
package com.actions.ibluz.packet;

public interface ProfileListener {
    void onProfile(ProfileBlock profile);
}
