/*
 * Opens the settings screen and checks its rows: the version summary, the privacy policy and
 * licenses pages, the toolbar's back button, and the hidden debug-API entry. Ten taps on the
 * version row turn that entry on, and ten more turn it off. tap idles the main looper, finds the
 * preference's position in the list adapter and clicks that row, so a preference that is hidden
 * fails with an assertion error. The debug test also shows which preferences survive a reopening
 * and which the second round of taps removes.
 */
package com.drareza.vakten.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drareza.vakten.ApiSettingsActivity;
import com.drareza.vakten.R;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

@SuppressWarnings("deprecation")
public class SettingsTest extends VaktenTestBase {

	@Test
	public void settingsFromTheMenuShowVersionPagesAndClose() {
		VaktenActivity main = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		// The menu click only records the start of the settings activity; that recorded intent is
		// then used to build it, so it gets what the main screen sent.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("1.33.1", preference(activity, R.string.pref_version_key).getSummary());

		tap(activity, R.string.pref_privacy_policy_key);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(LicensesWebView.class.getName(), page.getComponent().getClassName());
		// Both pages open the same web-view activity: the privacy policy passes an asset URL as
		// data, and the licenses page passes no data.
		assertEquals("file:///android_asset/privacy_policy.html", page.getDataString());
		tap(activity, R.string.pref_licenses_key);
		page = shadowOf(activity).getNextStartedActivity();
		assertEquals(LicensesWebView.class.getName(), page.getComponent().getClassName());
		assertNull(page.getData());

		ListView list = activity.getListView();
		// The toolbar is taken as the first child of the layout three levels above the list view,
		// so a change to that layout breaks this cast.
		Toolbar toolbar = (Toolbar) ((ViewGroup) list.getParent().getParent().getParent()).getChildAt(0);
		navigationButton(toolbar).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tenTapsOnTheVersionToggleTheDebugApiEntry() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The debug entry starts hidden.
		assertNull(preference(activity, R.string.pref_debug_api_settings_key));
		// Nine taps leave it hidden; the single tap below is the tenth, so the count carries over
		// between calls.
		tapVersion(activity, 9);
		assertNull(preference(activity, R.string.pref_debug_api_settings_key));
		tapVersion(activity, 1);
		assertNotNull(preference(activity, R.string.pref_debug_api_settings_key));
		tap(activity, R.string.pref_debug_api_settings_key);
		assertEquals(ApiSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Still shown on the next opening, which keeps the debug API values.
		setApi(api);
		prefs.edit().putString(app.getString(R.string.pref_debug_api_host_key), "127.0.0.1").commit();
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNotNull(preference(activity, R.string.pref_debug_api_settings_key));
		assertEquals(api, prefs.getString(app.getString(R.string.pref_debug_api_key), null));

		// Ten more taps hide the entry again and remove the debug flag, address and host, as
		// checked below.
		tapVersion(activity, 10);
		assertNull(preference(activity, R.string.pref_debug_api_settings_key));
		// The default here is true, so the assertion passes only if the flag is stored as false.
		assertFalse(prefs.getBoolean(app.getString(R.string.pref_debug_enabled_key), true));
		assertFalse(prefs.contains(app.getString(R.string.pref_debug_api_key)));
		assertFalse(prefs.contains(app.getString(R.string.pref_debug_api_host_key)));
	}

	private static void tapVersion(SettingsActivity activity, int times) {
		for (int i = 0; i < times; i++) {
			tap(activity, R.string.pref_version_key);
		}
	}

	/** Clicks the preference's row in the settings list. */
	private static void tap(SettingsActivity activity, int key) {
		// Idling first lets the list catch up with preference changes made by earlier taps.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		Preference preference = preference(activity, key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares by identity, matching the row whose item is the very object findPreference
			// returned.
			if (list.getAdapter().getItem(i) == preference) {
				// No row view is passed; position and id are both the row index.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row for " + activity.getString(key));
	}

	private static Preference preference(SettingsActivity activity, int key) {
		// findPreference returns null for a key that is not on the screen, which the hidden-entry
		// checks rely on.
		return activity.findPreference(activity.getString(key));
	}

	private static View navigationButton(Toolbar toolbar) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// Returns the toolbar's first ImageButton child, taken to be the navigation button.
			if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
				return toolbar.getChildAt(i);
			}
		}
		throw new AssertionError("no navigation button");
	}
}
