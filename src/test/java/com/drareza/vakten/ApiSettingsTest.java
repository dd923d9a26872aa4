/*
 * Drives the API settings screen under Robolectric: each test uses the change helper to type a
 * host, pick a version radio button and press the dialog's positive button. It then checks the
 * shown address, the saved preferences, the refresh flag and the shared task store. An accepted
 * input closes the dialog, and a rejected host keeps it open with an error.
 */
package com.drareza.vakten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drareza.vakten.lib.Task;
import com.drareza.vakten.settings.SettingsActivity;
import com.drareza.vakten.util.TaskStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiSettingsTest extends VaktenTestBase {

	@Test
	public void changeAndResetTheApiAddress() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ApiSettingsActivity activity = Robolectric.buildActivity(ApiSettingsActivity.class).setup().get();
		TextView current = (TextView) activity.findViewById(R.id.api_settings_current_api);
		assertEquals(api, current.getText().toString());

		// Seeds the shared task store with one task, so the later isEmpty check shows that a
		// successful change clears the list.
		TaskStore.getInstance().getTasks().add(new Task());
		AlertDialog dialog = change(activity, "127.0.0.1:8443", R.id.api_version_5);
		assertFalse(dialog.isShowing());
		String address = "http://127.0.0.1:8443/api/clientapi/5";
		assertEquals(address, current.getText().toString());
		// The full address and the bare host are kept under two separate preference keys.
		assertEquals(address, prefs.getString(app.getString(R.string.pref_debug_api_key), null));
		assertEquals("127.0.0.1:8443", prefs.getString(app.getString(R.string.pref_debug_api_host_key), null));
		assertTrue(app.isRefreshPending());
		assertTrue(TaskStore.getInstance().getTasks().isEmpty());

		// Reset first asks for confirmation; afterwards both keys must be removed, not just
		// overwritten, and the screen falls back to the localhost default.
		activity.findViewById(R.id.api_settings_button_reset_api).performClick();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://localhost:8080/api/clientapi/5", current.getText().toString());
		assertFalse(prefs.contains(app.getString(R.string.pref_debug_api_key)));
		assertFalse(prefs.contains(app.getString(R.string.pref_debug_api_host_key)));

		// Settings in the menu starts the general settings activity, and Up (android.R.id.home)
		// finishes this one.
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hostNamesAndVersionsMakeTheirAddresses() {
		ApiSettingsActivity activity = Robolectric.buildActivity(ApiSettingsActivity.class).setup().get();
		TextView current = (TextView) activity.findViewById(R.id.api_settings_current_api);
		// Version 3 maps to https and the /Rest/ApiService/3 path, while the https variant of
		// version 5 keeps an explicit port such as 443 in the address.
		change(activity, "api.example.com", R.id.api_version_3);
		assertEquals("https://api.example.com/Rest/ApiService/3", current.getText().toString());
		AlertDialog dialog = change(activity, "api-2.example.com:443", R.id.api_version_5_https);
		assertEquals("https://api-2.example.com:443/api/clientapi/5", current.getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emptyOrInvalidHostShowsErrorInTheOpenDialog() {
		ApiSettingsActivity activity = Robolectric.buildActivity(ApiSettingsActivity.class).setup().get();
		// An empty host and one with a space and '!' each get their own message, and the dialog
		// stays open so the input can be corrected.
		for (String host : new String[] { "", "bad host!" }) {
			AlertDialog dialog = change(activity, host, R.id.api_version_5);
			assertTrue(host, dialog.isShowing());
			TextView error = (TextView) dialog.findViewById(R.id.api_error_message);
			assertEquals(View.VISIBLE, error.getVisibility());
			assertEquals(activity.getString(host.isEmpty() ? R.string.api_error_empty : R.string.api_error_invalid),
					error.getText().toString());
			// A rejected input leaves the dialog showing, so it is closed here; the next pass
			// opens a fresh one.
			dialog.dismiss();
		}
		// After both rejections the shown address is still the base address and no refresh is
		// pending.
		assertEquals(api, ((TextView) activity.findViewById(R.id.api_settings_current_api)).getText().toString());
		assertFalse(app.isRefreshPending());
	}

	/** Opens the change dialog, enters the host, picks the version and presses Change. */
	private static AlertDialog change(ApiSettingsActivity activity, String host, int version) {
		activity.findViewById(R.id.api_settings_button_change_api).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.api_host)).setText(host);
		// The version argument is the id of a radio button inside the dialog, not a version
		// number.
		dialog.findViewById(version).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted main-thread work, so the click handling and any dismissal are done before
		// the caller inspects the dialog.
		idle();
		return dialog;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
