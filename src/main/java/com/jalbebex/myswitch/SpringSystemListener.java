package com.jalbebex.myswitch;

/**
 * Called around each integrate pass: once before it and once after it.
 */
public interface SpringSystemListener {

  /**
   * This method is called by the SpringSystem to signal that it was about to enter its integrate
   * loop to process Spring state updates.
   */
  public void onBeforeIntegrate(SpringSystem springSystem);

  /**
   * This method is called by the SpringSystem to signal that it exited its integrate loop.
   */
  public void onAfterIntegrate(SpringSystem springSystem);
}
