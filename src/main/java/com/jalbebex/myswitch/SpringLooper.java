package com.jalbebex.myswitch;

/**
 * {@code SpringLooper} is an abstract class that drives the loop of a {@code SpringSystem}.
 * Subclasses decide how the loop is started and stopped.
 */
public abstract class SpringLooper {

  /**
   * Null until setSpringSystem is called.
   */
  protected SpringSystem mSpringSystem;

  public void setSpringSystem(SpringSystem springSystem) {
    this.mSpringSystem = springSystem;
  }

  /**
   * Start the SpringLooper
   */
  public abstract void start();

  /**
   * Stop the SpringLooper
   */
  public abstract void stop();

}
