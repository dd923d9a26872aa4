package com.drareza.vakten.util;

import com.drareza.vakten.lib.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one live task list that a fetch replaces and the list screen sorts and shows, and
 * whether a fetch is running.
 */
public final class TaskStore {

    private static final TaskStore instance = new TaskStore();

    private final List<Task> tasks = new ArrayList<>();
    private boolean loading;

    public static TaskStore getInstance() {
        return instance;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(final boolean loading) {
        this.loading = loading;
    }
}
