/*
 * Exercises the association screen against the test API server: a code is entered, Associate
 * starts a background request, and the outcome appears as a dialog, an error message or a
 * cancelled run. It also checks the menu and Cancel button, plus a three-finger hold that opens
 * API settings. checkCodeErrors, touch and code are static so SplashTest reuses them on its own
 * code step.
 */
package com.drareza.vakten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drareza.vakten.settings.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

public class AssociateTest extends VaktenTestBase {

	@Test
	public void associateFromTheMenuShowsSuccessAndFinishes() {
		VaktenActivity main = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_associate);
		AssociateActivity activity = Robolectric.buildActivity(AssociateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// A code the server issues for customer-1 is valid, so association succeeds and a success
		// dialog appears once the background request ends.
		code(activity).setText(server.issueCode("customer-1"));
		activity.findViewById(R.id.associate_button_associate).performClick();
		// waitUntil pumps the main looper because the request runs on a real thread.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ContextProvider.getVaktenContext().checkAssociated());
		assertTrue(app.isRefreshPending());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void codeErrorsAreShown() {
		checkCodeErrors(Robolectric.buildActivity(AssociateActivity.class).setup().get());
		assertFalse(ContextProvider.getVaktenContext().checkAssociated());
	}

	@Test
	public void pausingCancelsARunningAssociation() throws Exception {
		// asked signals that the request reached the server; answer holds the reply back until the
		// activity has been paused.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler blocks on answer, so the request stays in flight while the overlay is
		// checked and the activity paused.
		slow.createContext("/", exchange -> {
			asked.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// A well-formed 200 reply is sent late; the assertions below require that a reply
			// arriving after pause brings no dialog and no pending refresh, clears the code and
			// enables the button again.
			byte[] reply = "1\ndevice\nsecret\n".getBytes();
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		slow.start();
		try {
			// Points the app at this slow server instead of the shared one for the rest of the
			// test.
			setApi("http://127.0.0.1:" + slow.getAddress().getPort() + "/api/clientapi/5");
			ActivityController<AssociateActivity> controller = Robolectric.buildActivity(AssociateActivity.class).setup();
			AssociateActivity activity = controller.get();
			View overlay = activity.findViewById(R.id.associate_progress_overlay);
			code(activity).setText("12345678");
			activity.findViewById(R.id.associate_button_associate).performClick();
			waitUntil(() -> asked.getCount() == 0);
			assertEquals(View.VISIBLE, overlay.getVisibility());
			// The order matters: pause first, then release the reply.
			controller.pause();
			answer.countDown();
			waitUntil(() -> overlay.getVisibility() == View.GONE);
			assertNull(ShadowDialog.getLatestDialog());
			assertFalse(app.isRefreshPending());
			assertEquals("", code(activity).getText().toString());
			assertTrue(activity.findViewById(R.id.associate_button_associate).isEnabled());
		} finally {
			// stop(0) closes the server without waiting on open exchanges, and runs even when an
			// assertion failed.
			slow.stop(0);
		}
	}

	@Test
	public void threeFingersHeldOverFiveSecondsOpenApiSettings() {
		AssociateActivity activity = Robolectric.buildActivity(AssociateActivity.class).setup().get();
		View root = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		// Event times in ms: three fingers from 1000 to 6000 is only 5000 ms, so nothing opens.
		// The two-finger event at 6500 breaks the hold, so timing restarts at 7000; 12000 is again
		// exactly 5000 ms, while 12001 is 5001 ms and opens API settings.
		touch(root, 3, 1000);
		touch(root, 3, 6000);
		touch(root, 2, 6500);
		touch(root, 3, 7000);
		touch(root, 3, 12000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		touch(root, 3, 12001);
		assertEquals(ApiSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A further three-finger event at 20000 starts nothing more.
		touch(root, 3, 20000);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuSettingsCancelAndUp() {
		AssociateActivity activity = Robolectric.buildActivity(AssociateActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		// A fresh activity is built because the first one is already finishing.
		activity = Robolectric.buildActivity(AssociateActivity.class).setup().get();
		activity.findViewById(R.id.associate_button_cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	/** Empty code, a code the server doesn't know (200) and no network each show their error. */
	static void checkCodeErrors(Activity activity) {
		View button = activity.findViewById(R.id.associate_button_associate);
		TextView error = (TextView) activity.findViewById(R.id.associate_error_message);
		// An empty code shows the no-code message synchronously, with no waiting.
		button.performClick();
		assertEquals(activity.getString(R.string.associate_error_no_code), error.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.associate_error_view).getVisibility());

		code(activity).setText("00000000");
		button.performClick();
		String general = activity.getString(R.string.associate_error_general);
		// This case waits because it goes through the background request; afterwards the button is
		// usable again.
		waitUntil(() -> general.equals(error.getText().toString()));
		assertTrue(button.isEnabled());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the no-connection message appears at once, without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		button.performClick();
		assertEquals(activity.getString(R.string.no_connection_alert_message), error.getText().toString());
	}

	/** A move with the given number of fingers down at the given event time (ms). */
	static void touch(View view, int fingers, long time) {
		// Builds one ACTION_MOVE with n pointers at the given event time; pointers get ids 0..n-1
		// and x positions 10, 30, 50, … so they stay distinct.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 10;
		}
		// Down time is 0; the trailing arguments are meta state, button state, x and y precision,
		// device id, edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, fingers, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
		// Idles so anything the gesture posts, such as starting an activity, happens before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static EditText code(Activity activity) {
		return (EditText) activity.findViewById(R.id.associate_input_code);
	}
}
