package com.drareza.vakten.browsable.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.VaktenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class BrowsableTest extends VaktenTestBase {

	private static final String CALLBACK = "https://shop.example.com/done";

	private Intent link(String action, String customer, String session) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vakten://link/v1/" + action + "?customerId=" + customer
				+ "&sessionId=" + session + "&api=" + Uri.encode(api) + "&clientCallback=" + Uri.encode(CALLBACK)));
	}

	private BrowsableActivity open(Intent intent) {
		return Robolectric.buildActivity(BrowsableActivity.class, intent).setup().get();
	}

	private static String status(BrowsableActivity activity) {
		return ((TextView) activity.findViewById(R.id.authenticate_status_message)).getText().toString();
	}

	/** The result stays on screen for the short time, then the activity finishes. */
	private static void finishesAfterShortTime(BrowsableActivity activity) {
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(activity.getResources().getInteger(R.integer.const_browsable_result_display_time_short), TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void authenticateLinkSignsInAndReturnsToTheClient() {
		associate("c1");
		String session = server.openSession("c1");
		Intent intent = link("authenticate", "c1", session);
		// The manifest's intent filter must route this link to BrowsableActivity.
		ResolveInfo match = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(BrowsableActivity.class.getName(), match.activityInfo.name);

		BrowsableActivity activity = open(intent);
		// The status message shows right away, before the background step ends.
		assertEquals(app.getString(R.string.browsable_authenticate_status_message), status(activity));
		waitUntil(activity::isFinishing);
		// The session is marked authenticated, and the callback URL opens through a new
		// ACTION_VIEW intent.
		assertEquals("authenticated", server.sessionState(session));
		Intent callback = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, callback.getAction());
		assertEquals(CALLBACK, callback.getDataString());
	}

	@Test
	public void refusedSessionShowsFailureThenFinishes() {
		associate("c1");
		// The session was opened for c2 but is presented for c1, so it is refused and stays
		// pending.
		String session = server.openSession("c2");
		BrowsableActivity activity = open(link("authenticate", "c1", session));
		waitUntil(() -> status(activity).equals(app.getString(R.string.browsable_authenticate_failed_message)));
		finishesAfterShortTime(activity);
		assertEquals("pending", server.sessionState(session));
	}

	@Test
	public void associateLinkShowsSuccessOrFailure() {
		BrowsableActivity activity = open(link("associate", "c1", server.issueCode("c1")));
		waitUntil(() -> status(activity).equals(app.getString(R.string.browsable_associate_success_message)));
		assertTrue(ContextProvider.getVaktenContext().checkAssociated());
		finishesAfterShortTime(activity);

		// An unknown code fails association with its own message and the same short display.
		BrowsableActivity refused = open(link("associate", "c1", "00000000"));
		waitUntil(() -> status(refused).equals(app.getString(R.string.browsable_association_failed_message)));
		finishesAfterShortTime(refused);
	}

	@Test
	public void associateLinkSurvivesConnectionError() {
		// With the server stopped the request cannot connect; the task fragment finishes, but the
		// status keeps the associating message and the activity keeps running.
		server.stop();
		BrowsableActivity activity = open(link("associate", "c1", "12345678"));
		BrowsableTaskFragment task = (BrowsableTaskFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(app.getString(R.string.const_browsable_fragment_tag));
		waitUntil(task::isFinished);
		assertEquals(app.getString(R.string.browsable_associate_status_message), status(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void badLinksFinish() {
		// A link with no data finishes at once.
		assertTrue(open(new Intent(Intent.ACTION_VIEW)).isFinishing());

		// An empty session id fails with the long display time: not finished after the short time,
		// finished once the rest of the long time passes, and no task fragment is added.
		BrowsableActivity missing = open(link("authenticate", "c1", ""));
		assertEquals(app.getString(R.string.browsable_authenticate_failed_message), status(missing));
		int shortTime = app.getResources().getInteger(R.integer.const_browsable_result_display_time_short);
		int longTime = app.getResources().getInteger(R.integer.const_browsable_result_display_time_long);
		ShadowLooper.idleMainLooper(shortTime, TimeUnit.MILLISECONDS);
		assertFalse(missing.isFinishing());
		ShadowLooper.idleMainLooper(longTime - shortTime, TimeUnit.MILLISECONDS);
		assertTrue(missing.isFinishing());
		assertNull(missing.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.const_browsable_fragment_tag)));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the no-connection message shows for the long time, and the
		// session stays pending.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String session = server.openSession("c1");
		BrowsableActivity offline = open(link("authenticate", "c1", session));
		assertEquals(app.getString(R.string.browsable_error_no_connection), status(offline));
		ShadowLooper.idleMainLooper(longTime, TimeUnit.MILLISECONDS);
		assertTrue(offline.isFinishing());
		assertEquals("pending", server.sessionState(session));
	}
}
