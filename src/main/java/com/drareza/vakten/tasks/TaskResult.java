/*
 * Carries the outcome of a task fetch: either a status code with the task array, or the exception
 * that stopped the fetch.
 */
package com.drareza.vakten.tasks;

import com.drareza.vakten.lib.Task;
import com.drareza.vakten.lib.VaktenException;

public class TaskResult {

    private int statusCode;
    private Task[] tasks;
    private VaktenException exception;

    public TaskResult(int statusCode, Task[] tasks) {

        this.statusCode = statusCode;
        // The array is copied on the way in and again on the way out, so callers cannot change the
        // stored array; the Task objects themselves are shared.
        this.tasks = tasks.clone();

    }

    /**
     * A failed result leaves the status code at 0 and the tasks null.
     */
    public TaskResult(VaktenException exception) {

        this.exception = exception;

    }

    public int getStatusCode() {

        return this.statusCode;

    }

    public Task[] getTasks() {

        return this.tasks.clone();

    }

    public VaktenException getException() {

        return this.exception;

    }

}
