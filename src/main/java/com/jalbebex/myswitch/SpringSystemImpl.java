package com.jalbebex.myswitch;

/**
 * {@code SpringSystemImpl} is a basic SpringSystem implementation.
 */
public class SpringSystemImpl extends SpringSystem {

  /**
   * Private, so instances come only from create(), which supplies the looper.
   */
  private SpringSystemImpl(SpringLooper looper) {
    super(looper);
  }

  public static SpringSystemImpl create() {
    return new SpringSystemImpl(SecurityListBinding.createSpringLooper());
  }
}
