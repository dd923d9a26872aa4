/*
 * Receives push messages and, when the app context reports an association, turns each one into a
 * task alert: the task id is broadcast to in-app receivers, shown as a notification that opens
 * VaktenActivity, and stored on the application object with a refresh-pending flag for later
 * pickup. Messages that arrive while not associated are ignored.
 */
package com.drareza.vakten.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GcmListenerService;
import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenApplication;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.util.AppHelper;

public class GCMIntentService extends GcmListenerService {
	/**
	 * Vibration timing in milliseconds: start at once, vibrate 500, pause 500, vibrate 500.
	 */
	private static long[] VIBRATE_PATTERN = { 0, 500, 500, 500 };


	public GCMIntentService() {
		super();
	}


	@Override
	public void onMessageReceived(final String from, final Bundle bundle) {
		// The bundle key is a string resource, the same one used for the task id extra on the
		// notification intent; a missing key yields null.
		final String taskId = bundle.getString(getString(R.string.const_notification_task_id));

		try {
			if (ContextProvider.getVaktenContext().checkAssociated()) {
				final Context context = getApplicationContext();
				AppHelper.sendTaskNotification(context, taskId);
				showTaskNotification(context, taskId);

				final VaktenApplication application = (VaktenApplication) getApplicationContext();
				application.setRefreshPending(true);
				application.setPendingTaskId(taskId);
			}
		} catch (VaktenException e) {
			AppHelper.handleException(e);
		}
	}


	private static void showTaskNotification(final Context context, final String taskId) {
		showNotification(context, taskId, context.getString(R.string.notification_push_task_message));
	}

	/**
	 * Show a Notification to the user.
	 *
	 * @param message The content text for the user.
	 */
	private static void showNotification(final Context context, final String taskId, final String message) {
		final String title = context.getString(R.string.application_name);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
																   .setSmallIcon(R.drawable.ic_stat_notification)
																   .setContentTitle(title)
																   .setContentText(message)
																   .setAutoCancel(true);

		builder.setVibrate(VIBRATE_PATTERN);

		final Intent intent = new Intent(context, VaktenActivity.class);
		intent.putExtra(context.getString(R.string.const_notification_intent_flag), true);
		intent.putExtra(context.getString(R.string.const_notification_task_id), taskId);
		// Activities above an existing VaktenActivity are cleared, and it receives this intent
		// instead of a new instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(VaktenActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap carries the newest task id.
        final PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new task notification replace the previous one instead of
		// stacking.
		manager.notify(0, builder.build());
	}
}
