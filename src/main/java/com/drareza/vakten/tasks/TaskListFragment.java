/*
 * Shows the user's tasks and switches between loading, empty, not-registered and list states. On
 * creation, it sends a first-time or unassociated user to the splash screen. On resume, it either
 * shows the register prompt or lets the main activity refresh its state. showTasks reads the
 * shared TaskStore list, sorts it newest first in place, rebuilds the adapter from it and may open
 * the dialog for a pending task. The adapter owns the task dialog, which is cancelled whenever the
 * fragment pauses.
 */
package com.drareza.vakten.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.SplashActivity;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenApplication;
import com.drareza.vakten.lib.Task;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.util.TaskStore;

import java.util.Collections;
import java.util.List;

public class TaskListFragment extends ListFragment {

    private View statusView;
    private View loadingView;
    private View errorView;
    private View registerView;
    private ListView listView;
    private TaskListAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        SharedPreferences prefs = this.getActivity().getSharedPreferences("com.drareza.vakten", Context.MODE_PRIVATE);
        // The firstrun flag defaults to true and is written false before the splash screen starts,
        // so only the first creation takes this branch.
        if (prefs.getBoolean("firstrun", true)) {

            prefs.edit().putBoolean("firstrun", false).apply();
            Intent splashIntent = new Intent(this.getActivity(), SplashActivity.class);
            this.startActivity(splashIntent);

        } else {

            // Later creations check association instead; if the context cannot be read, the user
            // stays on this screen.
            try {

                VaktenContext vaktenContext = ContextProvider.getVaktenContext();
                if (!vaktenContext.checkAssociated()) {

                    Intent splashIntent = new Intent(this.getActivity(), SplashActivity.class);
                    this.startActivity(splashIntent);

                }

            } catch (VaktenException ex) {
                // Do nothing!
            }

        }

        // The adapter is built on every creation, even when the splash screen was started.
        this.adapter = new TaskListAdapter(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        this.listView = (ListView) view.findViewById(android.R.id.list);
        // The same adapter is set on the list view directly and also through setListAdapter.
        this.listView.setAdapter(this.adapter);
        this.setListAdapter(this.adapter);
        this.loadingView = view.findViewById(R.id.task_loading_indicator);
        this.statusView = view.findViewById(R.id.task_list_status_view);
        this.registerView = view.findViewById(R.id.task_list_register_view);
        this.errorView = view.findViewById(R.id.task_list_error_view);

        Button registerButton = (Button) view.findViewById(R.id.task_list_button_register);
        registerButton.setOnClickListener(new RegisterClickListener(this));

        return view;

    }

    @Override
    public void onPause() {

        // Pausing hides the transient views and cancels any open task dialog, which also stops its
        // timer.
        if (this.loadingView.isShown())
            this.loadingView.setVisibility(View.GONE);

        this.statusView.setVisibility(View.GONE);
        this.registerView.setVisibility(View.GONE);
        this.adapter.cancelDialog();
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

        try {

            VaktenContext vaktenContext = ContextProvider.getVaktenContext();

            // An unassociated user sees the not-registered message and the register button in
            // place of the list.
            if (!vaktenContext.checkAssociated()) {

                TextView statusView = (TextView) this.statusView.findViewById(R.id.task_list_status_text);
                statusView.setText(R.string.task_list_not_registered);
                this.listView.setVisibility(View.GONE);
                this.statusView.setVisibility(View.VISIBLE);
                this.registerView.setVisibility(View.VISIBLE);

            } else {

                VaktenApplication app = (VaktenApplication)this.getActivity().getApplicationContext();
                if (this.getActivity() != null) {

                    VaktenActivity mainActivity = (VaktenActivity)this.getActivity();
                    mainActivity.updateState();

                }
                // The pending refresh flag is cleared only while no task dialog is showing; with a
                // dialog open, it stays set for a later resume.
                boolean refreshPending = app.isRefreshPending();
                if (refreshPending && !this.adapter.isDialogShowing()) {

                    // Reset state
                    app.setRefreshPending(false);

                }

            }

        } catch (VaktenException ex) {
            // Do nothing!
        }

    }

    /**
     * Shows the loading indicator and hides the list, status and error views; the register view
     * keeps its current visibility.
     */
    public void showLoading() {

        this.loadingView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);

    }

    public void showTasks() {

        this.loadingView.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.registerView.setVisibility(View.GONE);
        List<Task> tasks = TaskStore.getInstance().getTasks();
        // With no tasks, a status message replaces the list, and the adapter keeps its previous
        // rows.
        if (tasks.isEmpty()) {

            TextView statusView = (TextView) this.statusView.findViewById(R.id.task_list_status_text);
            statusView.setText(R.string.task_list_no_tasks_message);
            this.statusView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);

        } else {

            // The adapter is emptied and refilled from the sorted store list, redrawing once per
            // added task.
            this.adapter.clearTasks();
            this.listView.setVisibility(View.VISIBLE);
            // Sorting works in place, so the store's own list is reordered as well.
            sortTasks(tasks);

            for (Task task: tasks) {

                this.adapter.addTask(task);

            }

            if (this.getActivity() != null) {

                NotificationManager notifMgr = (NotificationManager)this.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                // Showing the list clears every notification this app has posted.
                notifMgr.cancelAll();

            }

            // Skipped while a dialog is open, so an open dialog is never replaced, and once the
            // fragment has left its activity. A pending id that matches no task opens nothing.
            if (!this.adapter.isDialogShowing() && this.getActivity() != null) {

                VaktenApplication vaktenApp = (VaktenApplication)this.getActivity().getApplication();
                String taskId = vaktenApp.getPendingTaskId();
                Task task = this.adapter.findTask(taskId);
                if (task != null)
                    this.adapter.showConfirmDialog(task, this.adapter.getInflater());

            }

        }

    }

    /**
     * Orders the list by task timestamp, newest first.
     */
    private void sortTasks(List<Task> tasks) {

        Collections.sort(tasks, new TaskComparator(this));

    }

}
