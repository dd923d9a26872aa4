/*
 * Closes the settings activity when the toolbar's navigation button is clicked.
 */
package com.drareza.vakten.settings;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SettingsActivity activity;
	FinishClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
