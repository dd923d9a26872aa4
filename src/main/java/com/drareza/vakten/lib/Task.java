/*
 * Wraps a native task record reached through a long handle: each fetch method passes that handle
 * to a matching native getter and returns its value, and finalization hands the handle to native
 * destroy.
 */
package com.drareza.vakten.lib;

import java.util.Date;

public class Task {
  
  static {
    System.loadLibrary("vakten_jni-1.33.1");
  }
  
  public String fetchType() {
    return getType(task);
  }
  
  public String fetchTaskId() {
    return getTaskID(task);
  }
  
  public String fetchLogoUri() {
    return getLogoURI(task);
  }
  
  public String fetchUser() {
    return getUser(task);
  }
  
  public String fetchSite() {
    return getSite(task);
  }
    
  public String fetchTitle() {
    return getTitle(task);
  }
  
  public String fetchMessage() {
    return getMessage(task);
  }
  
  public Date fetchTimestamp() {
    return getTimestamp(task);
  }
  
  @Override
  protected void finalize() throws Throwable {
    destroy(task);
    super.finalize();
  }
  
  private static native void destroy(long task);
  private static native String getLogoURI(long task);
  private static native String getMessage(long task);
  private static native String getSite(long task);
  private static native String getTaskID(long task);
  private static native Date getTimestamp(long task);
  private static native String getTitle(long task);
  private static native String getType(long task);
  private static native String getUser(long task);

  /**
   * No Java code assigns this field; it is only read, so its value comes from whatever builds the
   * object, such as the native getTasks that GetTasksOperation uses.
   */
  private long task;
}
