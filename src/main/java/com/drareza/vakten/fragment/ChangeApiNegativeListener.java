/*
 * Handles the change-API dialog's negative button by dismissing the dialog; nothing is saved.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;

class ChangeApiNegativeListener implements DialogInterface.OnClickListener {
	final ApiSettingsFragment fragment;

	ChangeApiNegativeListener(ApiSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
