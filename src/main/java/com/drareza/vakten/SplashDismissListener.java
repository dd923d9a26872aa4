/*
 * Negative button of the splash warning dialog: it does nothing itself, and the dialog closes on
 * the click while the splash stays open.
 */
package com.drareza.vakten;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	SplashDismissListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
