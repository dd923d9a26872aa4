/*
 * Calls the exported associate and authenticate services the way another app would. Each call
 * sends an intent with the action, limited to this package, that carries a request code, customer,
 * session, API address and a PendingIntent to reply to. call resolves the action to a concrete
 * IntentService through the package manager and runs it on the test thread. It then takes the
 * reply from the next started activity and checks that the request fields come back unchanged. The
 * tests read the result code: the server's OK or FAILED, or the app's own codes for bad fields, no
 * network and connection failure. Refused or failed calls leave the session pending.
 */
package com.drareza.vakten.services.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenTestBase;
import com.drareza.vakten.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesTest extends VaktenTestBase {

	private String key(int id) {
		return app.getString(id);
	}

	private int code(int id) {
		return app.getResources().getInteger(id);
	}

	/** Starts the service the action resolves to with the request and returns what came back through the receiver. */
	private Intent call(String action, String customer, String session) {
		Intent receiver = new Intent(app, VaktenActivity.class);
		// setPackage limits resolution of the action to this app's services.
		Intent intent = new Intent(action).setPackage(app.getPackageName())
				.putExtra(key(R.string.const_api_param_request_code), 42)
				.putExtra(key(R.string.const_api_param_customer_id), customer)
				.putExtra(key(R.string.const_api_param_session_id), session)
				.putExtra(key(R.string.const_api_param_api), api)
				.putExtra(key(R.string.const_api_param_receiver), PendingIntent.getActivity(app, 0, receiver, PendingIntent.FLAG_MUTABLE));
		// resolveService returns null when no service handles the action, so a missing mapping
		// fails here with a NullPointerException.
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		try {
			// The class comes from the resolved name, so the test runs whatever the manifest maps
			// the action to.
			Robolectric.buildIntentService(Class.forName(name).asSubclass(IntentService.class), intent).create().handleIntent();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// The service answers by sending the PendingIntent, which the shadow application records
		// as the next started activity.
		Intent result = shadowOf(app).getNextStartedActivity();
		assertEquals(42, result.getIntExtra(key(R.string.const_api_param_request_code), 0));
		assertEquals(customer, result.getStringExtra(key(R.string.const_api_param_customer_id)));
		assertEquals(session, result.getStringExtra(key(R.string.const_api_param_session_id)));
		assertEquals(api, result.getStringExtra(key(R.string.const_api_param_api)));
		return result;
	}

	private int resultCode(Intent result) {
		// -1 is returned when the result code extra is absent, so a missing code fails every
		// comparison unless the expected code is itself -1.
		return result.getIntExtra(key(R.string.const_api_param_result_code), -1);
	}

	@Test
	public void associateThenAuthenticateForAnotherApp() {
		// issueCode gives the code that the associate call sends in the session field.
		assertEquals(ApiServer.OK, resultCode(call("com.drareza.vakten.action.ASSOCIATE", "c1", server.issueCode("c1"))));
		assertTrue(ContextProvider.getVaktenContext().checkAssociated());
		String session = server.openSession("c1");
		assertEquals(ApiServer.OK, resultCode(call("com.drareza.vakten.action.AUTHENTICATE", "c1", session)));
		assertEquals("authenticated", server.sessionState(session));
	}

	@Test
	public void refusalsAndConnectionErrorsComeBack() {
		associate("c1");
		String session = server.openSession("c2");
		// The session was opened for c2, so authenticating it as c1 is refused by the server.
		assertEquals(ApiServer.FAILED, resultCode(call("com.drareza.vakten.action.AUTHENTICATE", "c1", session)));
		assertEquals(ApiServer.FAILED, resultCode(call("com.drareza.vakten.action.ASSOCIATE", "c1", "00000000")));
		// With the server stopped, the same calls get no answer, and the app reports its generic
		// error code instead of a server status.
		server.stop();
		assertEquals(code(R.integer.const_api_error_something_went_wrong), resultCode(call("com.drareza.vakten.action.AUTHENTICATE", "c1", session)));
		assertEquals(code(R.integer.const_api_error_something_went_wrong), resultCode(call("com.drareza.vakten.action.ASSOCIATE", "c1", "00000000")));
		// None of the refused or failed calls changed the session, so it is still pending.
		assertEquals("pending", server.sessionState(session));
	}

	@Test
	public void checksComeBackWithTheirCodes() {
		String[] actions = {"com.drareza.vakten.action.ASSOCIATE", "com.drareza.vakten.action.AUTHENTICATE"};
		String session = server.openSession("c1");
		for (String action : actions) {
			// Each action is checked for a bad customer id and then for a null session id, each
			// with its own code.
			assertEquals(code(R.integer.const_api_param_error_customer_id), resultCode(call(action, "", session)));
			assertEquals(code(R.integer.const_api_param_error_session_id), resultCode(call(action, "c1", null)));
		}
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network both actions return the no-network code, and the pending state
		// below shows that no request reached the session.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (String action : actions) {
			assertEquals(code(R.integer.const_api_error_no_network_connection), resultCode(call(action, "c1", session)));
		}
		assertEquals("pending", server.sessionState(session));
	}
}
