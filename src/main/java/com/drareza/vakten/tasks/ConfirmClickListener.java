/*
 * Handles a press of the task dialog's confirm button by locking the dialog and sending a sign
 * reply for the task in the background.
 */
package com.drareza.vakten.tasks;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.vakten.lib.Task;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final TaskListAdapter adapter;
    final View view;
    final Task task;

    ConfirmClickListener(TaskListAdapter adapter, View view, Task task) {

        this.adapter = adapter;
        this.view = view;
        this.task = task;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Locking comes first so neither button nor the back key can act on the dialog while the
        // request runs.
        adapter.lockDialog();
        adapter.new SignTaskTask(this.view, dialog).execute(this.task);

    }

}
