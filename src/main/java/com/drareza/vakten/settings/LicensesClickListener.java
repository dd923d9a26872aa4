/*
 * Opens the licenses web view screen when its preference is clicked, launching it from the owning
 * settings activity.
 */
package com.drareza.vakten.settings;

import android.content.Intent;
import android.preference.Preference;

class LicensesClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	LicensesClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.getApplicationContext(), LicensesWebView.class);
		activity.startActivity(intent);
		// Returning true marks the click as handled, so no further preference click handling runs.
		return true;
	}
}
