/*
 * Exercises the one-time-password tab of the main screen: the location-based code, its error
 * messages, the counter-based code, and the screen shown for another API address. startOtpTab
 * builds the main activity, selects the second action-bar tab and idles the main looper. reopen
 * pauses and resumes that same controller so the tab reads association, location and the auto-time
 * setting again. text returns null for a view that is not shown, so assertNull checks visibility,
 * not content.
 */
package com.drareza.vakten.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OneTimePasswordTest extends VaktenTestBase {

	private ActivityController<VaktenActivity> controller;

	private VaktenActivity startOtpTab() {
		controller = Robolectric.buildActivity(VaktenActivity.class).setup();
		ActionBar bar = controller.get().getSupportActionBar();
		// Index 1 selects the second tab, the one whose views the rest of the test reads.
		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private String reopen(int id) {
		// Pausing and resuming the same instance is enough for association, location and auto-time
		// changes made since to appear; no new activity is built.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return text(id);
	}

	private String text(int id) {
		TextView view = controller.get().findViewById(id);
		// isShown is false if the view or any of its parents is hidden, so a hidden section makes
		// its text read as null.
		return view.isShown() ? view.getText().toString() : null;
	}

	private void setLocationKnown() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(59.33);
		here.setLongitude(18.07);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private void setAutoTime(int on) {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, on);
	}

	@Test
	public void geoOtpShowsGroupedCode() {
		associate("c1");
		setLocationKnown();
		setAutoTime(1);
		startOtpTab();
		// Twelve digits in three groups of four, separated by single spaces, for example "1234
		// 5678 9012".
		assertTrue(text(R.id.geo_otp_code).matches("\\d{4} \\d{4} \\d{4}"));
		assertNull(text(R.id.geo_otp_error));
	}

	@Test
	public void geoOtpErrors() {
		setAutoTime(1);
		startOtpTab();
		// Each later step removes the cause of the previous error before reopening: first no
		// association, then no known location, then automatic time switched off.
		assertEquals(app.getString(R.string.geo_otp_not_associated), text(R.id.geo_otp_error));
		associate("c1");
		assertEquals(app.getString(R.string.geo_otp_location_not_available), reopen(R.id.geo_otp_error));
		setLocationKnown();
		setAutoTime(0);
		assertEquals(app.getString(R.string.geo_otp_auto_time_not_set), reopen(R.id.geo_otp_error));
		assertNull(text(R.id.geo_otp_code));
	}

	@Test
	public void counterOtpNextShowsCodeWhenAssociated() {
		// This path on the local server gives the counter-based tab, while the "/api/clientapi/4"
		// form in otherAddressHasNoOtp gets OtpUnavailableFragment instead.
		setApi("http://127.0.0.1:" + server.port() + "/ApiService/3");
		startOtpTab();
		// Pressing next before association shows the associate text and no code.
		controller.get().findViewById(R.id.one_time_password_next_button).performClick();
		assertEquals(app.getString(R.string.one_time_password_associate_text), text(R.id.one_time_password_description));
		assertNull(text(R.id.one_time_password_code));
		associate("c1");
		controller.get().findViewById(R.id.one_time_password_next_button).performClick();
		String first = text(R.id.one_time_password_code);
		assertTrue(first.matches("\\d{6}"));
		controller.get().findViewById(R.id.one_time_password_next_button).performClick();
		// Each press produces a new six-digit code, so two presses in a row must give different
		// values.
		assertNotEquals(first, text(R.id.one_time_password_code));
	}

	@Test
	public void otherAddressHasNoOtp() {
		setApi("http://127.0.0.1:" + server.port() + "/api/clientapi/4");
		VaktenActivity activity = startOtpTab();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.otp_root_frame) instanceof OtpUnavailableFragment);
	}
}
