package com.drareza.vakten.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the privacy policy page in LicensesWebView; returning true marks the click as handled.
 */
class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	PrivacyPolicyClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.getApplicationContext(), LicensesWebView.class);
		intent.setData(Uri.parse("file:///android_asset/privacy_policy.html"));
		activity.startActivity(intent);
		return true;
	}
}
