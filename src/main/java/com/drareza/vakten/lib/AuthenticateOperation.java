/*
 * Creates a native authentication operation from a context handle, API address, id and key, for
 * Operation to run.
 */
package com.drareza.vakten.lib;

public class AuthenticateOperation extends Operation {
  public AuthenticateOperation(VaktenContext context, String api, String id, String key) {
    super(create(context.handle, api, id, key));
  }
  
  private static native long create(long context, String api, String id, String key);
}
