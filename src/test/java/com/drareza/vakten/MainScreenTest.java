/*
 * Checks the main screen: which Google Play services state leads to push registration or to a
 * dialog, how the action bar tabs and the view pager stay in step, and where menu items lead.
 * install registers a package with a chosen version code in Robolectric's package manager, so each
 * test sets up the services state before building the activity.
 */
package com.drareza.vakten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Button;

import com.drareza.vakten.gcm.RegistrationIntentService;
import com.drareza.vakten.settings.SettingsActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends VaktenTestBase {

	@Test
	public void mainScreenStartsPushRegistrationAndShowsTabsAndMenu() {
		// Services at exactly the required version code count as available, so the registration
		// service starts and no dialog appears.
		install("com.google.android.gms", GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		assertEquals(RegistrationIntentService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
		ActionBar bar = activity.getSupportActionBar();
		// There are exactly two tabs, in this order and with these labels.
		assertEquals(2, bar.getTabCount());
		assertEquals("Tasks", bar.getTabAt(0).getText());
		assertEquals("One-time password", bar.getTabAt(1).getText());

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.action_associate);
		assertEquals(AssociateActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
	}

	@Test
	public void tabsAndPagerFollowEachOtherAndRefreshIsHiddenOnTheSecondTab() {
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The refresh item is taken from the options menu once and rechecked as the tab and page
		// change.
		MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh);
		assertTrue(refresh.isVisible());

		// Selecting a tab moves the pager, and moving the pager selects the tab; refresh is
		// visible only on the first.
		bar.selectTab(bar.getTabAt(1));
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(refresh.isVisible());

		pager.setCurrentItem(0);
		idle();
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertTrue(refresh.isVisible());
	}

	@Test
	public void playServicesDialogSendsTheResolutionAndNeverShowsAgain() throws Exception {
		// Only com.android.vending is installed and not com.google.android.gms, which brings the
		// resolution dialog and no registration service.
		install("com.android.vending", 1);
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedService());
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button starts an ACTION_VIEW intent for the services package's market
		// details page.
		Intent resolution = nextActivity(activity);
		assertEquals(Intent.ACTION_VIEW, resolution.getAction());
		assertEquals("market://details?id=com.google.android.gms", resolution.getDataString());
		// Building the activity again shows no new dialog; the latest dialog is still the one
		// already answered.
		assertEquals(dialog, reopenAndGetDialog());
	}

	@Test
	public void oldPlayServicesGetTheUpdateDialogWhoseButtonSendsTheResolution() {
		// A version code one below the required one gets the update title and button.
		install("com.google.android.gms", GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE - 1);
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedService());
		AlertDialog dialog = latestDialog();
		assertEquals(app.getString(R.string.google_play_dialog_title_update), shadowOf(dialog).getTitle());
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.google_play_dialog_button_update), button.getText());
		button.performClick();
		idle();
		assertEquals("market://details?id=com.google.android.gms", nextActivity(activity).getDataString());
	}

	@Test
	public void cancelledPlayServicesDialogNeverShowsAgain() {
		install("com.android.vending", 1);
		Robolectric.buildActivity(VaktenActivity.class).setup();
		AlertDialog dialog = latestDialog();
		// Cancelling the dialog also counts as answered, so it is not shown again.
		dialog.cancel();
		idle();
		assertEquals(dialog, reopenAndGetDialog());
	}

	@Test
	public void noPlayServicesDialogWithoutTheStore() {
		// With neither package installed there is no dialog and no registration service.
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	/** Starts the main screen again and returns the latest dialog then. */
	private AlertDialog reopenAndGetDialog() {
		// setup runs create, start and resume, where the dialog would be shown.
		Robolectric.buildActivity(VaktenActivity.class).setup();
		return latestDialog();
	}

	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static Intent nextActivity(VaktenActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
