/*
 * Receives the new enabled state whenever it changes.
 */
package cn.calvito.lskj.listener;

public interface ToggleListener {
    void onEnabledChanged(boolean enabled);
}
