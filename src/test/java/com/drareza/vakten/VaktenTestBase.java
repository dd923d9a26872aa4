package com.drareza.vakten;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.drareza.vakten.lib.AssociateOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.stub.ApiServer;
import com.drareza.vakten.util.TaskStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh API server stand-in, the app's API address pointed at it, and the app's
 * process-wide singletons reset (Robolectric keeps static state between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VaktenTestBase {

	protected ApiServer server;
	protected VaktenApplication app;
	protected String api;

	@Before
	public void setUpApp() throws Exception {
		resetStatic(ContextProvider.class, "context");
		resetStatic(VaktenContext.class, "instance");
		TaskStore.getInstance().getTasks().clear();
		TaskStore.getInstance().setLoading(false);
		server = ApiServer.start(0);
		api = "http://127.0.0.1:" + server.port() + "/api/clientapi/5";
		app = (VaktenApplication) RuntimeEnvironment.getApplication();
		setApi(api);
		// The splash screen opens on the first run only; tests of it set this back.
		app.getSharedPreferences("com.drareza.vakten", 0).edit().putBoolean("firstrun", false).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void setApi(String address) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_debug_api_key), address).commit();
	}

	/** Associates this device with the customer through the app's own library. */
	protected void associate(String customer) {
		String code = server.issueCode(customer);
		new AssociateOperation(ContextProvider.getVaktenContext(), api, "", code).start();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void resetStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
