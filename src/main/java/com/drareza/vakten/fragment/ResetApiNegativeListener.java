/*
 * Handles the reset dialog's negative button by dismissing it, which leaves the stored API address
 * unchanged.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;

class ResetApiNegativeListener implements DialogInterface.OnClickListener {
	final ApiSettingsFragment fragment;

	ResetApiNegativeListener(ApiSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
