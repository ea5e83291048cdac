/*
 * Declares the app's custom push-receive permission name as a string constant.
 */
package com.galnera.yd;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.galnera.yd.permission.MIPUSH_RECEIVE";
  }
}
