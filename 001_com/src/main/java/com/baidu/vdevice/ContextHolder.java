/*
 * Holds one process-wide Context in a static field, which is null until setContext runs.
 */
package com.baidu.vdevice;

import android.content.Context;

public class ContextHolder {
  static Context appContext;
  public static Context getContext() { return appContext; }
  public static void setContext(Context ctx) { appContext = ctx; }
}
