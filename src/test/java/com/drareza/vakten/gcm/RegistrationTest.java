/*
 * Runs the GCM registration service as the system would and checks both the result preference and
 * the stored token. register listens for the local "registrationComplete" broadcast, runs the
 * service on the test thread and idles the main looper so the broadcast is delivered. It then
 * requires exactly one completion before reading "sentTokenToServer". The token test compares the
 * instance-id token with the library's properties file. The failure test presets the preference to
 * true, so a false result shows the service cleared it, and the refresh test checks that the
 * listener service starts registration again.
 */
package com.drareza.vakten.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.drareza.vakten.R;
import com.drareza.vakten.VaktenTestBase;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class RegistrationTest extends VaktenTestBase {

	/**
	 * Counts deliveries of the completion broadcast; register must run once per test, since a
	 * second call adds another receiver, both count, and the total becomes 3 instead of 1.
	 */
	private int completions;

	/** Runs the service as the system would and returns the "sentTokenToServer" preference. */
	private boolean register() {
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				completions++;
			}
		}, new IntentFilter("registrationComplete"));
		Intent intent = new Intent(app, RegistrationIntentService.class);
		// handleIntent runs the service's work on the test thread, so registration has finished
		// when it returns.
		Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
		// LocalBroadcastManager delivers through the main looper, so without this idle the count
		// would still be 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, completions);
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false);
	}

	@Test
	public void registersTokenAsGcmPushProvider() throws Exception {
		assertTrue(register());
		// Uses the configured sender id and the "GCM" scope; the assertions below require this
		// token to match what the service stored under both keys.
		String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
		// The library's state (the stand-in keeps it in this file) holds the token for "gcm".
		Properties state = new Properties();
		try (FileInputStream in = new FileInputStream(new File(app.getFilesDir(), "vakten_state.properties"))) {
			state.load(in);
		}
		assertEquals(token, state.getProperty("registration"));
		assertEquals(token, state.getProperty("push.gcm.registration_id"));
	}

	@Test
	public void failureIsRecordedAndStillCompletes() {
		// commit writes at once, so the true value is in place before the service runs and a false
		// result can only come from the failure path.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sentTokenToServer", true).commit();
		// Without a network no token can be had from the push service.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(register());
	}

	@Test
	public void tokenRefreshRestartsRegistration() {
		// Start id 1 triggers the refresh, and any service the listener starts is only recorded,
		// so the next started service can be inspected.
		Robolectric.buildService(GcmInstanceIdListenerService.class).create().startCommand(0, 1);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
	}
}
