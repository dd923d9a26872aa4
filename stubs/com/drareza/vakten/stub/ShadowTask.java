// Stands in for the native library vakten_jni-1.33.1: Task's getters read the fields the server sent
// (id, type, user, site, title, message, logo URI, timestamp in ms).
package com.drareza.vakten.stub;

import com.drareza.vakten.lib.Task;
import java.util.Date;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Task.class)
public class ShadowTask {
  private static String field(long task, int i) {
    String[] f = NativeState.TASKS.get(task);
    return f == null ? null : f[i];
  }

  @Implementation
  protected static void destroy(long task) {
    NativeState.TASKS.remove(task);
  }

  @Implementation protected static String getTaskID(long task) { return field(task, 0); }
  @Implementation protected static String getType(long task) { return field(task, 1); }
  @Implementation protected static String getUser(long task) { return field(task, 2); }
  @Implementation protected static String getSite(long task) { return field(task, 3); }
  @Implementation protected static String getTitle(long task) { return field(task, 4); }
  @Implementation protected static String getMessage(long task) { return field(task, 5); }
  @Implementation protected static String getLogoURI(long task) { return field(task, 6); }

  @Implementation
  protected static Date getTimestamp(long task) {
    String ms = field(task, 7);
    try {
      return ms == null ? null : new Date(Long.parseLong(ms.trim()));
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
