/*
 * Creates a native task-fetch operation for an API and id; listTasks asks native code for the Task
 * objects tied to that same handle.
 */
package com.drareza.vakten.lib;

public class GetTasksOperation extends Operation {
  public GetTasksOperation(VaktenContext context, String api, String id) {
    super(create(context.handle, api, id));
  }
  
  public Task[] listTasks() {
    return getTasks(handle);
  }
  
  private static native long create(long context, String api, String id);
  private static native Task[] getTasks(long operation);
}
