/*
 * Holds the app's custom permission name as a string constant, grouped under permission.
 */
package com.elnenix.sskcloud;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.elnenix.sskcloud.permission.JPUSH_MESSAGE";
  }
}
