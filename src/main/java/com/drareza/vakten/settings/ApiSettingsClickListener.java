/*
 * Opens the API settings screen when its preference is clicked, using the owning settings activity
 * to start it.
 */
package com.drareza.vakten.settings;

import android.content.Intent;
import android.preference.Preference;

import com.drareza.vakten.ApiSettingsActivity;

class ApiSettingsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	ApiSettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.getApplicationContext(), ApiSettingsActivity.class);
		activity.startActivity(intent);
		// Returning false reports the click as not handled, so the preference's own click handling
		// still runs after the screen is started.
		return false;
	}
}
