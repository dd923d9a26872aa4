/*
 * Handles a press of the task dialog's deny button by locking the dialog, blocking the delayed
 * confirm-button enable, stopping the background animation and sending a cancel reply in the
 * background.
 */
package com.drareza.vakten.tasks;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.vakten.lib.Task;

class DenyClickListener implements DialogInterface.OnClickListener {

    final TaskListAdapter adapter;
    final View view;
    final Task task;

    DenyClickListener(TaskListAdapter adapter, View view, Task task) {

        this.adapter = adapter;
        this.view = view;
        this.task = task;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        adapter.lockDialog();
        // Message 1 clears the callback's enable flag, so when the timer's message 0 arrives later
        // the confirm button stays disabled.
        adapter.handler.sendEmptyMessage(1);
        adapter.backgroundView.clearAnimation();
        adapter.backgroundView.setVisibility(View.GONE);
        adapter.new CancelTaskTask(this.view, dialog).execute(this.task);

    }

}
