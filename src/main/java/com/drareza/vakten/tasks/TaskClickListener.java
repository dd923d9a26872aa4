/*
 * Opens the confirm dialog for the list row that was clicked.
 */
package com.drareza.vakten.tasks;

import android.view.LayoutInflater;
import android.view.View;

class TaskClickListener implements View.OnClickListener {

    final TaskListAdapter adapter;
    final int position;
    final LayoutInflater inflater;

    TaskClickListener(TaskListAdapter adapter, int position, LayoutInflater inflater) {

        this.adapter = adapter;
        this.position = position;
        this.inflater = inflater;

    }

    @Override
    public void onClick(View v) {

        // The task is looked up in the adapter's current list when the click happens, using the
        // position captured when the row was bound.
        adapter.showConfirmDialog(adapter.tasks.get(this.position), this.inflater);

    }

}
