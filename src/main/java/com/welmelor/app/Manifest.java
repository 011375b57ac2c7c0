/*
 * Holds custom permission name constants; BROADCAST guards the download progress receiver in
 * AboutActivity.
 */
package com.welmelor.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.nortalin.ucloud.permission.JPUSH_MESSAGE";
    public static final String BROADCAST = "com.nortalin.ucloud.permission.BROADCAST";
  }
}
