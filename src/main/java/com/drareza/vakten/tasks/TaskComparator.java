package com.drareza.vakten.tasks;

import com.drareza.vakten.lib.Task;

import java.util.Comparator;

/**
 * Orders tasks newest first.
 */
class TaskComparator implements Comparator<Task> {

    final TaskListFragment fragment;

    TaskComparator(TaskListFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public int compare(Task task1, Task task2) {

        return compareByTime(task1, task2);

    }

    public int compareByTime(Task task1, Task task2) {

        // Newest first; compare the sign so large time gaps do not overflow an int
        long comparison = task2.fetchTimestamp().getTime() - task1.fetchTimestamp().getTime();
        // Example: task1 at 3000 ms and task2 at 1000 ms give -2000, which becomes -1, so task1
        // sorts first.
        return comparison < 0 ? -1 : (comparison > 0 ? 1 : 0);

    }

}
