/*
 * Stops the adapter's timer when the task dialog closes, so a scheduled enable step that has not
 * started yet does not run.
 */
package com.drareza.vakten.tasks;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final TaskListAdapter adapter;

    DismissListener(TaskListAdapter adapter) {

        this.adapter = adapter;

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        this.adapter.timer.cancel();
        // Purge removes the cancelled task from the timer's queue.
        this.adapter.timer.purge();

    }

}
