/*
 * Holds one permission name string, scoped under this app's package.
 */
package com.beltevia.radio;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.beltevia.radio.permission.JPUSH_MESSAGE";
  }
}
