/*
 * Turns cancelling the Google Play services dialog, for example with the back key, into a stored
 * choice not to show that dialog again.
 */
package com.drareza.vakten;

import android.content.DialogInterface;

class GooglePlayCancelListener implements DialogInterface.OnCancelListener {

	final VaktenActivity activity;

	GooglePlayCancelListener(VaktenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.disableGooglePlayDialog();
	}

}
