/*
 * Receives onForeground and onBackground calls, which MyApplication sends on screen on and off.
 */
package cn.calvito.lskj;

public interface AppStateListener
{
    void onBackground();

    void onForeground();
}
