/*
 * Handles the reset dialog's positive button by calling resetApi, which clears both stored API
 * keys.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;

class ResetApiPositiveListener implements DialogInterface.OnClickListener {
	final ApiSettingsFragment fragment;

	ResetApiPositiveListener(ApiSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.resetApi();
	}
}
