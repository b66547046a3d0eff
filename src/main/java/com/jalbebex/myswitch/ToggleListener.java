/*
 * Single-method callback that passes an on/off boolean to its implementer.
 */
package com.jalbebex.myswitch;

public interface ToggleListener {
 
	public void onToggle(boolean on);

}
