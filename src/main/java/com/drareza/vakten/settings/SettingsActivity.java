/*
 * Preference screen that loads its entries from XML, wires click handlers onto them and adds a
 * toolbar on top of the list. A hidden debug entry for API settings is shown or hidden based on a
 * stored flag. Ten taps on the version entry flip that flag. Hiding also clears the stored debug
 * API values. The shared preferences, the debug entry, the tap count and the flag are fields, so
 * the inner tap listener can read and change them.
 */
package com.drareza.vakten.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	
	private SharedPreferences preferences;
	private Preference debugApiPreference;
	
	/**
	 * Counts taps on the version entry since the last toggle; it is kept only in memory, so a new
	 * activity instance starts again at zero.
	 */
	private int versionTapCount = 0;
	/**
	 * Mirrors the stored debug flag so the tap listener knows which way to toggle.
	 */
	private boolean debugEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		// With readAgain false, XML defaults are written only if they have not been applied
		// before, so values the user already set are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		this.preferences = getPreferenceManager().getSharedPreferences();
		
		Preference privacyPolicyPreference = findPreference(getText(R.string.pref_privacy_policy_key));
		privacyPolicyPreference.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));
		
		Preference licensePreference = findPreference(getText(R.string.pref_licenses_key));
		licensePreference.setOnPreferenceClickListener(new LicensesClickListener(this));
		
		//show version number
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			Preference versionPreference = findPreference(getText(R.string.pref_version_key));
			versionPreference.setSummary(versionName);
			// The tap listener is attached only when the package info lookup succeeds, so a failed
			// lookup leaves the version entry inert.
			versionPreference.setOnPreferenceClickListener(new DebugUnlockListener());
		} catch (PackageManager.NameNotFoundException e) {
			AppHelper.handleException(e);//should never happen
		}
		
		// The debug entry must be found while it is still on the screen, because hiding removes it
		// and later lookups would fail.
		debugApiPreference = findPreference(getString(R.string.pref_debug_api_settings_key));
		debugApiPreference.setOnPreferenceClickListener(new ApiSettingsClickListener(this));
		
		this.debugEnabled = preferences.getBoolean(getString(R.string.pref_debug_enabled_key), false);
		// Syncs the screen with the stored flag on each creation, since the XML always includes
		// the debug entry.
		if(debugEnabled) {
			showDebugApiSettings();
		} else {
			hideDebugApiSettings();
		}
		setupToolbar();
	}
	
	@SuppressLint("NewApi")
	private void setupToolbar() {
		Toolbar toolbar;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Climbs three parents from the list to reach the root layout, which relies on the
			// platform's preference layout nesting.
			LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
			toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
			// Inserting at index 0 places the toolbar above the list in the vertical layout.
			root.addView(toolbar, 0);
		} else {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			ListView listView = (ListView) content.getChildAt(0);
			// The list is detached and added back so the toolbar can be added after it and drawn
			// on top in the content frame.
			content.removeAllViews();
			toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, content, false);
			
			// The toolbar is not yet laid out here, so this height is normally 0 and only serves
			// as a fallback when the action bar size attribute cannot be resolved.
			int height = toolbar.getHeight();
			
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				height = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			}
			// Top padding equal to the toolbar height keeps the first list rows from sitting under
			// the overlaid toolbar.
			listView.setPadding(0, height, 0, 0);
			
			content.addView(listView);
			content.addView(toolbar);
		}
		toolbar.setNavigationOnClickListener(new FinishClickListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The home/up item closes the screen; any other item goes to the default handling, whose
		// result is returned.
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	private void showDebugApiSettings() {
		getPreferenceScreen().addPreference(debugApiPreference);
	}
	private void hideDebugApiSettings() {
		// Stored debug API values are cleared before removal, so turning debug off also drops any
		// custom API and host.
		clearDebugApiPrefs();
		getPreferenceScreen().removePreference(debugApiPreference);
	}
	private void clearDebugApiPrefs() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(getString(R.string.pref_debug_api_key));
		editor.remove(getString(R.string.pref_debug_api_host_key));
		// commit writes synchronously, so the removals are saved before the method returns.
		editor.commit();
	}
	// Toggles the debug API settings after ten taps on the version entry
	private class DebugUnlockListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// For example, taps one to nine only count up; the tenth toggles the entry, resets the
			// count to 0 and stores the new flag.
			versionTapCount++;
			if(versionTapCount >= 10) {
				versionTapCount = 0;
				if(debugEnabled) {
					hideDebugApiSettings();
				} else {
					showDebugApiSettings();
				}
				debugEnabled = !debugEnabled;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(getString(R.string.pref_debug_enabled_key), debugEnabled);
				editor.commit();
			}
			return true;
		}
	}
}
