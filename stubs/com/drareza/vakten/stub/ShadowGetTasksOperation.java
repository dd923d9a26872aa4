// Stands in for the native library vakten_jni-1.33.1: GetTasksOperation's natives (POST tasks, Task[]).
package com.drareza.vakten.stub;

import com.drareza.vakten.lib.GetTasksOperation;
import com.drareza.vakten.lib.Task;
import com.drareza.vakten.lib.VaktenException;
import java.lang.reflect.Field;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GetTasksOperation.class)
public class ShadowGetTasksOperation extends ShadowOperation {
  @Implementation
  protected static long create(long context, String api, String id) {
    return NativeState.newOp(context, api, "tasks");
  }

  @Implementation
  protected static Task[] getTasks(long operation) {
    NativeState.Op op = NativeState.OPS.get(operation);
    if (op == null || op.result != 1) return new Task[0];
    List<String[]> lines = NativeState.taskLines(op.data);
    Task[] tasks = new Task[lines.size()];
    try {
      Field handle = Task.class.getDeclaredField("task");
      handle.setAccessible(true);
      for (int i = 0; i < tasks.length; i++) {
        tasks[i] = new Task();
        handle.setLong(tasks[i], NativeState.put(NativeState.TASKS, lines.get(i)));
      }
    } catch (ReflectiveOperationException e) {
      throw new VaktenException("cannot build tasks", e);
    }
    return tasks;
  }
}
