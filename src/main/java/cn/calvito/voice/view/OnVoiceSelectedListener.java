/*
 * Callback that receives the voice chosen when the selection dialog's confirm button is pressed.
 * The voice may be null if nothing was selected.
 */
package cn.calvito.voice.view;

import cn.calvito.voice.model.VoiceCommandInfo;

public interface OnVoiceSelectedListener
{
    public void onVoiceSelected(VoiceCommandInfo voice);
}
