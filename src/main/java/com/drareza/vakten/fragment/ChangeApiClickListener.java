/*
 * Opens the change-API dialog on ApiSettingsFragment when the change button is clicked.
 */
package com.drareza.vakten.fragment;

import android.view.View;

class ChangeApiClickListener implements View.OnClickListener {
	final ApiSettingsFragment fragment;

	ChangeApiClickListener(ApiSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showChangeApiDialog();
	}
}
