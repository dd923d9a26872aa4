/*
 * Handles the positive button of the Google Play services dialog: it records that the dialog
 * should not appear again, then fires the PendingIntent that Play services supplied for the error.
 */
package com.drareza.vakten;

import android.app.PendingIntent;
import android.content.DialogInterface;

import com.drareza.vakten.util.Logger;

class GooglePlayDialogListener implements DialogInterface.OnClickListener {

	final VaktenActivity activity;
	final PendingIntent pendingIntent;

	GooglePlayDialogListener(VaktenActivity activity,
			PendingIntent pendingIntent) {
		this.activity = activity;
		this.pendingIntent = pendingIntent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			// This runs before send, so the preference is set even when the intent turns out to be
			// cancelled.
			activity.disableGooglePlayDialog();
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Logger.debug(LOG_TAG,
					"Pending intent canceled");
		}
	}

	private static final String LOG_TAG = "VaktenActivity";

}
