// Stands in for the native library vakten_jni-1.33.1: ReplyTaskOperation's create (POST reply).
// The callers pass the task id fourth ("reply"); the third is "" or a customer id.
package com.drareza.vakten.stub;

import com.drareza.vakten.lib.ReplyTaskOperation;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReplyTaskOperation.class)
public class ShadowReplyTaskOperation extends ShadowOperation {
  @Implementation
  protected static long create(long context, String api, String taskId, String reply, int type) {
    return NativeState.newOp(context, api, "reply", "task", reply, "type", Integer.toString(type));
  }
}
