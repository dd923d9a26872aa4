/*
 * Binds tasks to list rows and runs the confirm-or-deny dialog for a single task. Rows come from
 * the adapter's own list, which takes the place of the superclass storage for count, add and
 * remove. Opening a task shows a dialog whose background animates while a Timer waits the
 * configured duration. A RefreshTask then posts through the handler so that HandlerCallback can
 * enable the confirm button. Confirm starts SignTaskTask and deny starts CancelTaskTask; each
 * sends its reply off the UI thread and, on success, removes the task by id and closes the dialog.
 */
package com.drareza.vakten.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.lib.ReplyTaskOperation;
import com.drareza.vakten.lib.Task;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.DialogBuilder;
import com.drareza.vakten.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskListAdapter extends ArrayAdapter<Task> {

    /**
     * Date and time formats follow the device's locale and its 12- or 24-hour setting, read once
     * when the adapter is built.
     */
    private java.text.DateFormat dateFormat;
    private java.text.DateFormat timeFormat;
    /**
     * Holds the dialog currently or last shown; it is null until showConfirmDialog runs.
     */
    private AlertDialog dialog;
    private Button denyButton;
    private int layoutResId;
    private long animDuration;
    /**
     * Backing list for every row; TaskClickListener reads it directly, and clearTasks replaces it
     * with a new list.
     */
    List<Task> tasks;
    /**
     * These fields are package-visible because the dialog listeners and HandlerCallback read or
     * change them.
     */
    ImageView backgroundView;
    Button confirmButton;
    Timer timer;
    final Handler handler;

    public TaskListAdapter(Context context) {

        super(context, R.layout.listview_item_row);
        // A Handler built this way uses the constructing thread's Looper, so messages posted from
        // the Timer thread are handled on that thread.
        this.handler = new Handler(new HandlerCallback(this));
        this.dateFormat = DateFormat.getDateFormat(this.getContext());
        this.timeFormat = DateFormat.getTimeFormat(this.getContext());
        this.layoutResId = R.layout.listview_item_row;
        this.tasks = new ArrayList<>();
        // The duration is stored as a string resource and parsed here, so it must hold a plain
        // whole number of milliseconds or the constructor throws.
        this.animDuration = Long.valueOf(context.getString(R.string.task_background_anim_duration));

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = getInflater();
        View view;

        // A recycled row already carries its ViewHolder as a tag, so the child lookups run only
        // when a new row is inflated.
        if (convertView == null) {

            view = inflater.inflate(this.layoutResId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.task_item_title);
            holder.datetimeView = (TextView) view.findViewById(R.id.task_item_datetime);
            holder.hostView = (TextView) view.findViewById(R.id.task_item_host);
            holder.emailView = (TextView) view.findViewById(R.id.task_item_email);
            view.setTag(holder);

        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        // The listener is replaced on every bind because a recycled row may now show a different
        // position.
        view.setOnClickListener(new TaskClickListener(this, position, inflater));
        Task task = this.tasks.get(position);
        Logger.debug("vakten.task.adapter", "Type: " + task.fetchType());
        Logger.debug("vakten.task.adapter", "Title: " + task.fetchTitle());
        Logger.debug("vakten.task.adapter", "Message: " + task.fetchMessage());
        Logger.debug("vakten.task.adapter", "Logo URI: " + task.fetchLogoUri());
        Logger.debug("vakten.task.adapter", "Site: " + task.fetchSite());
        Logger.debug("vakten.task.adapter", "taskId: " + task.fetchTaskId());
        Logger.debug("vakten.task.adapter", "User: " + task.fetchUser());
        Logger.debug("vakten.task.adapter", "Timestamp: " + task.fetchTimestamp());
        holder.titleView.setText(task.fetchTitle());
        // Date and time are formatted separately and joined with a single space, as in the dialog.
        String date = this.dateFormat.format(task.fetchTimestamp());
        String time = this.timeFormat.format(task.fetchTimestamp());
        holder.datetimeView.setText(date + " " + time);
        holder.hostView.setText(task.fetchSite());
        holder.emailView.setText(task.fetchUser());

        return view;

    }

    @Override
    public int getCount() {

        // Counting the adapter's own list keeps the ListView in step with addTask and removeTask
        // rather than with the superclass storage.
        return this.tasks.size();

    }

    /**
     * The superclass add and remove go through the adapter's own list, so getCount and getView see
     * their changes.
     */
    @Override
    public void add(Task task) {

        addTask(task);

    }

    @Override
    public void remove(Task task) {

        removeTask(task);

    }

    public void addTask(Task newTask) {

        this.tasks.add(newTask);
        notifyDataSetChanged();

    }

    public void removeTask(Task task) {

        this.tasks.remove(task);
        notifyDataSetChanged();

    }

    public void clearTasks() {

        // Each call triggers one redraw; the fragment follows it with one addTask per task, and
        // each of those triggers another.
        this.tasks = new ArrayList<Task>();
        notifyDataSetChanged();

    }

    /**
     * Builds the dialog for one task, shows it and then starts its animation. This order is needed
     * because AlertDialog buttons exist only after the dialog is shown, and animateDialog fetches
     * them.
     */
    public void showConfirmDialog(Task task, LayoutInflater inflater) {

        final DialogBuilder builder = new DialogBuilder(this.getContext());
        final View dialogView = inflater.inflate(R.layout.dialog_task, null);
        // Below Ice Cream Sandwich, a layout listener sets the background image's height to the
        // dialog view's height once the view is laid out.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            ViewTreeObserver observer = dialogView.getViewTreeObserver();
            if (observer != null) {

                observer.addOnGlobalLayoutListener(new LayoutListener(this, dialogView));

            }

        }
        builder.setTitle(task.fetchTitle());

        // Load service logo
        String logoUri = task.fetchLogoUri();
        ImageView logoView = (ImageView) dialogView.findViewById(R.id.task_dialog_icon);
        // The logo loads in the background and may appear after the dialog is already visible.
        LoadLogoTask logoTask = new LoadLogoTask(logoView);
        logoTask.execute(logoUri);

        // Set the remaining fields in the dialog
        ((TextView) dialogView.findViewById(R.id.task_dialog_host)).setText(task.fetchSite());
        ((TextView) dialogView.findViewById(R.id.task_dialog_datetime)).setText(this.dateFormat.format(task.fetchTimestamp()) + " " + this.timeFormat.format(task.fetchTimestamp()));
        ((TextView) dialogView.findViewById(R.id.task_dialog_email)).setText(task.fetchUser());
        ((TextView) dialogView.findViewById(R.id.task_dialog_message)).setText(task.fetchMessage());

        builder.setView(dialogView);
        // Both button listeners receive the dialog view so that their background tasks can show
        // its progress bar.
        builder.setPositiveButton(R.string.button_confirm_task, new ConfirmClickListener(this, dialogView, task));
        builder.setNegativeButton(R.string.button_deny_task, new DenyClickListener(this, dialogView, task));
        // Closing the dialog in any way stops its timer.
        builder.setOnDismissListener(new DismissListener(this));
        // The shown dialog is kept for lockDialog, cancelDialog and isDialogShowing.
        this.dialog = builder.show();
        animateDialog(dialogView, this.dialog);

    }

    /**
     * Makes the dialog uncancellable and disables both buttons while a reply is being sent. It
     * depends on animateDialog having stored the buttons, which happens right after the dialog is
     * shown.
     */
    final void lockDialog() {

        this.dialog.setCancelable(false);
        this.denyButton.setEnabled(false);
        this.confirmButton.setEnabled(false);

    }

    /**
     * Starts the background animation, schedules the confirm-button enable and stores the dialog's
     * two buttons, with confirm left disabled until the timer fires.
     */
    private void animateDialog(View view, AlertDialog dialog) {

        // Set up animation
        this.backgroundView = (ImageView) view.findViewById(R.id.task_dialog_background);
        // The background view is stored on the adapter so that the deny listener and the layout
        // listener can reach it.
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.task_animation);
        // Fill-after keeps the animation's last frame on screen once the animation ends.
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        this.backgroundView.startAnimation(animation);

        // Enable the confirm button once the animation duration has passed
        this.timer = new Timer();
        // Creating the RefreshTask posts message 2 at once, which clears a block left by an
        // earlier deny. After animDuration milliseconds, its run posts message 0, which enables
        // the button.
        this.timer.schedule(new RefreshTask(), this.animDuration);
        this.confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.denyButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        this.confirmButton.setTextColor(this.getContext().getResources().getColorStateList(R.color.button_confirm_task_text));
        this.confirmButton.setTypeface(null, Typeface.BOLD);
        // The button starts disabled; HandlerCallback enables it when message 0 arrives, unless a
        // deny has posted message 1 first.
        this.confirmButton.setEnabled(false);

    }

    /**
     * Returns the first task whose id equals taskId, or null when none matches. A null taskId
     * matches nothing, because equals returns false for null.
     */
    public Task findTask(String taskId) {

        Task task = null;

        for (Task t : this.tasks) {

            if (t.fetchTaskId().equals(taskId)) {

                task = t;
                break;

            }

        }
        return task;

    }

    /**
     * The adapter's context must be an Activity, or the cast fails.
     */
    public LayoutInflater getInflater() {

        return ((Activity)this.getContext()).getLayoutInflater();

    }

    /**
     * Removes the first task with the given id and redraws. If the list ends up empty, whether or
     * not anything was removed, the main activity refreshes its state.
     */
    private void removeTaskById(String taskId) {

        int removeIndex = -1;
        for (int i = 0; i < this.tasks.size(); i++) {

            if (this.tasks.get(i).fetchTaskId().equals(taskId)) {

                removeIndex = i;
                // Setting i to the list size ends the loop after the first match.
                i = this.tasks.size();

            }

        }
        if (removeIndex != -1) {

            this.tasks.remove(removeIndex);
            notifyDataSetChanged();

        }
        if (this.tasks.size() == 0) updateMainActivity();

    }

    private void updateMainActivity() {

        // The adapter's context must be a VaktenActivity for this cast to succeed.
        VaktenActivity mainActivity = (VaktenActivity)getContext();
        mainActivity.updateState();

    }

    /**
     * Cancelling also dismisses the dialog, which fires the DismissListener and stops the timer;
     * before the first dialog, the call does nothing.
     */
    public void cancelDialog() {

        if (this.dialog != null)
            this.dialog.cancel();

    }

    public boolean isDialogShowing() {

        // Returns false before the first dialog and after the last one has closed.
        return this.dialog != null && this.dialog.isShowing();

    }

    /**
     * Its constructor runs on the thread that schedules it, and its run method runs on the Timer
     * thread. Both only post messages, so every button change happens on the handler's thread.
     */
    private class RefreshTask extends TimerTask {

        public RefreshTask() {

            handler.sendEmptyMessage(2);

        }

        @Override
        public void run() {

            handler.sendEmptyMessage(0);

        }

    }

    /**
     * ViewHolder class optimizes the getView() method.
     */
    static class ViewHolder {

        private TextView titleView;
        private TextView datetimeView;
        private TextView hostView;
        private TextView emailView;

    }

    /**
     * AsyncTask that sends a cancel task message.
     */
    class CancelTaskTask extends AsyncTask<Task, Void, String> {

        private View view;
        private DialogInterface dialog;

        public CancelTaskTask(View view, DialogInterface dialog) {

            this.view = view;
            this.dialog = dialog;

        }

        @Override
        protected void onPreExecute() {

            // Shows the dialog's progress bar on the UI thread before the request starts.
            ProgressBar progressBar = (ProgressBar) this.view.findViewById(R.id.task_dialog_progress_bar);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Task... params) {

            return sendCancel(params);

        }

        @Override
        protected void onPostExecute(String taskId) {

            handleCancelResult(taskId);

        }

        /**
         * Sends a cancel reply for the first task given and returns that task's id. If the reply
         * throws, the error goes to the app helper and null is returned.
         */
        protected String sendCancel(Task... params) {

            String taskCanceled = null;

            try {
                VaktenContext vaktenContext = ContextProvider.getVaktenContext();
                String apiAddress = AppHelper.getApiAddress(getContext());
                ReplyTaskOperation replyTaskOperation = new ReplyTaskOperation(vaktenContext, apiAddress, "", params[0].fetchTaskId(), ReplyTaskOperation.ReplyType.CANCEL);
                replyTaskOperation.start();
                taskCanceled = params[0].fetchTaskId();
            } catch (VaktenException ex) {
                AppHelper.handleException(ex);
            }

            return taskCanceled;

        }

        protected void handleCancelResult(String taskId) {

            // Only a successful reply removes the task and closes the dialog.
            if (taskId != null) {
                removeTaskById(taskId);
                this.dialog.dismiss();
            }

        }

    }

    /**
     * AsyncTask that sends a confirm task message.
     */
    class SignTaskTask extends AsyncTask<Task, Void, String> {

        private View view;
        private DialogInterface dialog;

        public SignTaskTask(View view, DialogInterface dialog) {

            this.view = view;
            this.dialog = dialog;

        }

        @Override
        protected void onPreExecute() {

            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.task_dialog_progress_bar);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Task... params) {

            return sendSign(params);

        }

        @Override
        protected void onPostExecute(String taskId) {

            handleSignResult(taskId);

        }

        /**
         * Sends a sign reply for the first task given and returns the same kind of result as
         * sendCancel.
         */
        protected String sendSign(Task... params) {

            String taskSigned = null;

            try {
                VaktenContext vaktenContext = ContextProvider.getVaktenContext();
                String apiAddress = AppHelper.getApiAddress(getContext());
                ReplyTaskOperation replyTaskOperation = new ReplyTaskOperation(vaktenContext, apiAddress, "", params[0].fetchTaskId(), ReplyTaskOperation.ReplyType.SIGN);
                replyTaskOperation.start();
                taskSigned = params[0].fetchTaskId();
            } catch (VaktenException ex) {
                AppHelper.handleException(ex);
            }

            return taskSigned;

        }

        protected void handleSignResult(String taskId) {

            // Unlike a cancel, a failed sign still closes the dialog; only a success also removes
            // the task.
            if (taskId == null) {

                this.dialog.dismiss();

            } else {

                removeTaskById(taskId);
                this.dialog.dismiss();

            }

        }

    }

    /**
     * AsyncTask that loads logo either from cache or network.
     */
    private class LoadLogoTask extends AsyncTask<String, Void, Drawable> {

        private ImageView imageView;

        public LoadLogoTask(ImageView imageView) {

            this.imageView = imageView;

        }

        @Override
        protected Drawable doInBackground(String... params) {

            return loadLogo(params);

        }

        @Override
        protected void onPostExecute(Drawable drawable) {

            showLogo(drawable);

        }

        /**
         * Uses the cached bitmap when there is one. Otherwise it downloads, decodes and caches the
         * logo. A malformed address or a read error falls back to the default task icon and caches
         * nothing.
         */
        protected Drawable loadLogo(String... params) {

            Drawable logo;
            String logoUri = params[0];
            Bitmap cachedBitmap = AppHelper.getCachedBitmap(logoUri);

            if (cachedBitmap != null) {

                logo = new BitmapDrawable(getContext().getResources(), cachedBitmap);

            } else {

                try {

                    URL logoUrl = new URL(logoUri);
                    URLConnection connection = logoUrl.openConnection();
                    InputStream input = connection.getInputStream();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        // The stream is closed even when decoding throws.
                        input.close();
                    }
                    AppHelper.cacheBitmap(logoUri, bitmap);
                    logo = new BitmapDrawable(getContext().getResources(), bitmap);

                } catch (MalformedURLException ex) {

                    logo = getContext().getResources().getDrawable(R.drawable.ic_task);

                } catch (IOException ex) {

                    logo = getContext().getResources().getDrawable(R.drawable.ic_task);

                }

            }

            return logo;

        }

        protected void showLogo(Drawable drawable) {

            this.imageView.setImageDrawable(drawable);

        }

    }

}
