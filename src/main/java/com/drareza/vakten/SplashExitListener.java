/*
 * Positive button of the splash warning dialog: it closes the whole SplashActivity, not only the
 * dialog.
 */
package com.drareza.vakten;

import android.content.DialogInterface;

class SplashExitListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	SplashExitListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
