package com.belbefen.mobile.citydropv2;

/**
 * A convenient access to data binding resources in your application.
 *
 */
public class BR {
  /**
   * Data binding uses id 0 to mean all bindable properties.
   */
  public static final int _all = 0;
}
