/*
 * Passes the three broadcasts that VaktenActivity registers for in onResume on to that activity: a
 * task notification refreshes tasks, a loaded list shows them, and an upgrade notice opens the
 * update dialog.
 */
package com.drareza.vakten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.Logger;
import com.drareza.vakten.lib.VaktenException;

class TaskBroadcastReceiver extends BroadcastReceiver {
	
	final VaktenActivity activity;
	
	TaskBroadcastReceiver(VaktenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are ignored, which also keeps the equals calls below from
		// failing on null.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.drareza.vakten.TASK_NOTIFICATION")) {
			//Notification triggers task retrieval - triggers recovery if account not associated
			try {
				// An unassociated account starts the splash flow instead of a refresh. If the
				// check itself throws, the exception is handled and the refresh still runs.
				if (!ContextProvider.getVaktenContext().checkAssociated()) {
					Logger.debug("vakten.recovery", "Notification broadcast received, vakten not registered = recovery situation.");
					Intent recoveryIntent = new Intent(activity.getApplicationContext(), SplashActivity.class);
					activity.startActivity(recoveryIntent);
					return;
				}
			} catch(VaktenException ex) {
				AppHelper.handleException(ex);
			}
			activity.refreshTasks();
		} else if (intent.getAction().equals("action_task_list_loaded")) {
			activity.onTaskListLoaded();
		} else if (intent.getAction().equals("action_upgrade_required")) {
			AppHelper.showUpdateDialog(activity);
		}
	}

}
