// Stands in for the native library vakten_jni-1.33.1: AuthenticateOperation's create (POST authenticate).
package com.drareza.vakten.stub;

import com.drareza.vakten.lib.AuthenticateOperation;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AuthenticateOperation.class)
public class ShadowAuthenticateOperation extends ShadowOperation {
  @Implementation
  protected static long create(long context, String api, String id, String key) {
    return NativeState.newOp(context, api, "authenticate", "customer", id, "session", key);
  }
}
