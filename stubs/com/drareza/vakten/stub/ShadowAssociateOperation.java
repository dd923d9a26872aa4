// Stands in for the native library vakten_jni-1.33.1: AssociateOperation's create (POST associate).
package com.drareza.vakten.stub;

import com.drareza.vakten.lib.AssociateOperation;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AssociateOperation.class)
public class ShadowAssociateOperation extends ShadowOperation {
  @Implementation
  protected static long create(long context, String api, String id, String key) {
    return NativeState.newOp(context, api, "associate", "customer", id, "code", key);
  }
}
