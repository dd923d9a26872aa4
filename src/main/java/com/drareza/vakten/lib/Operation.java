/*
 * Base for the native operations: loads the JNI library, keeps the handle that a subclass's native
 * create returned, and forwards start, abort and result queries on that handle to native code;
 * finalization destroys the handle.
 */
package com.drareza.vakten.lib;

public abstract class Operation {
    
  static {
    System.loadLibrary("vakten_jni-1.33.1");
  }
  
  protected Operation(long operation) {
    handle = operation;
  }
  
  @Override
  protected void finalize() throws Throwable {
    destroy(handle);
    super.finalize();
  }
  
  public void start() {
    execute(handle);
  }
  
  public void abort() {
    cancel(handle);
  }
  
  public int getResult() {
    return getResultCode(handle);
  }
  
  private static native void cancel(long operation);
  private static native void destroy(long operation);
  private static native void execute(long operation);
  private static native int  getResultCode(long operation);
  
  protected long handle;
}
