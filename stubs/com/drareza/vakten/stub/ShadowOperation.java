// Stands in for the native library vakten_jni-1.33.1: the natives of Operation (send, abort, result).
package com.drareza.vakten.stub;

import com.drareza.vakten.lib.Operation;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Operation.class)
public class ShadowOperation {
  @Implementation
  protected static void cancel(long operation) {
    NativeState.Op op = NativeState.OPS.get(operation);
    if (op != null) NativeState.cancel(op);
  }

  @Implementation
  protected static void destroy(long operation) {
    NativeState.OPS.remove(operation);
  }

  @Implementation
  protected static void execute(long operation) {
    NativeState.execute(NativeState.op(operation));
  }

  @Implementation
  protected static int getResultCode(long operation) {
    NativeState.Op op = NativeState.OPS.get(operation);
    return op == null ? 0 : op.result;
  }
}
