/*
 * Creates a native operation that replies to a task, passing the reply string and the reply type
 * as its integer code, 1 for SIGN or 2 for CANCEL.
 */
package com.drareza.vakten.lib;

@Deprecated
public class ReplyTaskOperation extends Operation {
  public enum ReplyType {
    SIGN(1),
    CANCEL(2),
    ;

    private int code;

    ReplyType(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  public ReplyTaskOperation(
    VaktenContext context,
    String api,
    String taskId,
    String reply,
    ReplyType type
  ) {
    super(create(context.handle, api, taskId, reply, type.getCode()));
  }

  private static native long create(long context, String api, String taskId, String reply, int type);
}
