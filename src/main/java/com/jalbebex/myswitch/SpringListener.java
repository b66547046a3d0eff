package com.jalbebex.myswitch;

/**
 * The SpringListener is a listener that you can use to observe the updates in a spring.
 * It is notified of updates and also when the spring comes to rest or is activated again.
 */
public interface SpringListener {

  /**
   * Called when the spring has been updated.
   *
   * @param spring the spring that was updated
   */
  public void onSpringUpdate(Spring spring);

  /**
   * Called when the spring comes to rest.
   *
   * @param spring the spring that was updated
   */
  public void onSpringAtRest(Spring spring);

  /**
   * Called when the spring's end state changes
   *
   * @param spring the spring that was updated
   */
  public void onSpringEndStateChange(Spring spring);

  /**
   * Called when the spring is activated.
   *
   * @param spring the spring that was updated
   */
  public void onSpringActivate(Spring spring);
}
