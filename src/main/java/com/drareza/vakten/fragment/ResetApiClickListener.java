/*
 * Opens the reset confirmation dialog on ApiSettingsFragment when the reset button is clicked.
 */
package com.drareza.vakten.fragment;

import android.view.View;

class ResetApiClickListener implements View.OnClickListener {
	final ApiSettingsFragment fragment;

	ResetApiClickListener(ApiSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showResetDialog();
	}
}
