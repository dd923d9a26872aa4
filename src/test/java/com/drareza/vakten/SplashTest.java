/*
 * Tests the three-step first-run splash: step 1's button leads to the code step, a valid code
 * leads to step 3, and step 3's button or Back enables the app and finishes. Back on step 1 and
 * Skip on step 2 ask for confirmation first. The code-step checks and the touch gesture are shared
 * with AssociateTest.
 */
package com.drareza.vakten;

import static com.drareza.vakten.AssociateTest.code;
import static com.drareza.vakten.AssociateTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drareza.vakten.util.TaskStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends VaktenTestBase {

	@Test
	public void firstRunOpensTheSplashWhichAssociatesAndFinishes() {
		// The base class sets firstrun to false; setting it true makes the main screen start the
		// splash instead.
		app.getSharedPreferences("com.drareza.vakten", 0).edit().putBoolean("firstrun", true).commit();
		VaktenActivity main = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		associate(activity, server.issueCode("customer-1"));
		assertTrue(ContextProvider.getVaktenContext().checkAssociated());
		// Step 3 alone: step 1 must not come back over it.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
		assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
		assertNull(activity.findViewById(R.id.splash_1_button));
		click(activity, R.id.splash_3_button);
		// Leaving step 3 through its button leaves a refresh pending and finishes the splash.
		assertTrue(app.isRefreshPending());
		assertTrue(activity.isFinishing());
		// The task is created only after association, so the main screen built next can only show
		// it by fetching, and that fetch clears the pending flag.
		server.createTask("customer-1", "login", "user@example.com", "example.com", "Sign in", "Sign in", "");
		Robolectric.buildActivity(VaktenActivity.class).setup();
		waitUntil(() -> TaskStore.getInstance().getTasks().size() == 1);
		assertFalse(app.isRefreshPending());
	}

	@Test
	public void associateButtonIsEnabledOnlyWhileTheCodeHoldsText() {
		SplashActivity activity = step2();
		View button = activity.findViewById(R.id.associate_button_associate);
		// The watcher runs on each text change: the button is disabled while empty, enabled by one
		// character and disabled again when cleared.
		assertFalse(button.isEnabled());
		code(activity).setText("1");
		assertTrue(button.isEnabled());
		code(activity).setText("");
		assertFalse(button.isEnabled());
	}

	@Test
	public void codeErrorsAreShown() {
		AssociateTest.checkCodeErrors(step2());
	}

	@Test
	public void skipAsksThenFinishes() {
		SplashActivity activity = step2();
		// Skip only asks; the activity keeps running until the dialog's positive button is
		// pressed.
		click(activity, R.id.splash_2_skip);
		assertTrue(latestDialog().isShowing());
		assertFalse(activity.isFinishing());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksOnStep1AndReturnsFromStep2() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back on step 1 asks before leaving.
		back(activity);
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();

		click(activity, R.id.splash_1_button);
		assertNull(activity.findViewById(R.id.splash_1_button));
		// On step 2, Back returns to step 1 without a dialog, as the unchanged latest dialog
		// shows.
		back(activity);
		assertNotNull(activity.findViewById(R.id.splash_1_button));
		assertFalse(activity.isFinishing());
		assertSame(dialog, latestDialog());

		// Back on step 1 again opens a new dialog, and confirming it finishes.
		back(activity);
		assertNotSame(dialog, latestDialog());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnStep3EnablesTheAppAndFinishes() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		associate(activity, server.issueCode("customer-1"));
		// The app stays disabled after association until step 3 is left; Back does this just like
		// the button.
		assertFalse(app.isEnabled());
		back(activity);
		assertTrue(app.isEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threeFingersHeldOverFiveSecondsOpenApiSettings() {
		SplashActivity activity = step2();
		View root = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		// From 1000 to 6000 is only 5000 ms, which is not enough; 6001 passes the five-second hold
		// and opens API settings.
		touch(root, 3, 1000);
		touch(root, 3, 6000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		touch(root, 3, 6001);
		assertEquals(ApiSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** From step 1 through the code step to step 3. */
	private static void associate(SplashActivity activity, String code) {
		click(activity, R.id.splash_1_button);
		code(activity).setText(code);
		click(activity, R.id.associate_button_associate);
		// Association runs in the background, so this waits until step 3's button exists.
		waitUntil(() -> activity.findViewById(R.id.splash_3_button) != null);
	}

	private static SplashActivity step2() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(activity, R.id.splash_1_button);
		return activity;
	}

	private static void back(SplashActivity activity) {
		// Both the key down and the key up are sent, then posted work runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void click(SplashActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
