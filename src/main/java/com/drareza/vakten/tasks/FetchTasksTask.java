/*
 * Loads the user's task list from the server on a background thread and publishes it through the
 * shared task store. The store's loading flag is raised on the UI thread before the request and
 * lowered when the result arrives. fetchTasks runs the request and folds either the response or
 * the thrown exception into a TaskResult. handleResult then picks one of three outcomes and
 * broadcasts it through the app helper.
 */
package com.drareza.vakten.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.lib.GetTasksOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.TaskStore;

import java.util.Arrays;

public class FetchTasksTask extends AsyncTask<String, Void, TaskResult> {

    private Context context;

    public FetchTasksTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        TaskStore taskStore = TaskStore.getInstance();
        taskStore.setLoading(true);
    }

    @Override
    protected TaskResult doInBackground(String... args) {
        return fetchTasks(args);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleResult(result);
    }

    protected TaskResult fetchTasks(String... args) {

        try {

            VaktenContext vaktenContext = ContextProvider.getVaktenContext();
            String apiAddress = AppHelper.getApiAddress(this.context);
            GetTasksOperation getTasksOperation = new GetTasksOperation(vaktenContext, apiAddress, "");
            getTasksOperation.start();
            // The status code is kept alongside the tasks so handleResult can tell an upgrade
            // response from a normal list.
            return new TaskResult(getTasksOperation.getResult(), getTasksOperation.listTasks());

        } catch (VaktenException ex) {

            return new TaskResult(ex);

        }

    }

    protected void handleResult(TaskResult result) {

        TaskStore taskStore = TaskStore.getInstance();
        taskStore.setLoading(false);
        // Failure is checked first, because a failed result has no tasks and its status code is 0.
        if (result.getException() != null) {

            AppHelper.handleException(result.getException());
            AppHelper.sendTaskListLoaded(this.context, false);

        } else if (result.getStatusCode() == 203) {

            // A status of 203 is treated as an upgrade request, and the store keeps whatever tasks
            // it held before.
            AppHelper.sendUpgradeRequired(this.context);

        } else {

            // The store's list is emptied and refilled in place, so any code that holds that list
            // sees the new tasks.
            taskStore.getTasks().clear();
            taskStore.getTasks().addAll(Arrays.asList(result.getTasks()));
            AppHelper.sendTaskListLoaded(this.context, true);

        }

    }

}
