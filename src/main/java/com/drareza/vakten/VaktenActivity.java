/*
 * Main screen with two action bar tabs paired with a ViewPager: a task list and one-time
 * passwords. On creation it checks Google Play services, starting the registration service when
 * they are available and otherwise showing a dialog that the user can turn off. While resumed, a
 * TaskBroadcastReceiver calls back into refreshTasks, onTaskListLoaded and the update dialog. Tab
 * taps and page swipes are kept in step in both directions through onTabSelected and
 * VaktenPageChangeListener.
 */
package com.drareza.vakten;

import a.a.a.a.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.drareza.vakten.otp.RootOtpFragment;
import com.drareza.vakten.tasks.FetchTasksTask;
import com.drareza.vakten.tasks.TaskListFragment;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.Logger;
import com.drareza.vakten.util.TaskStore;
import com.drareza.vakten.gcm.RegistrationIntentService;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.settings.SettingsActivity;

public class VaktenActivity extends ActionBarActivity implements ActionBar.TabListener {

	/**
	 * Set in onCreateOptionsMenu and null until the menu exists, so the tab code must check it
	 * before use.
	 */
	private MenuItem refreshItem;
	private ViewPager pager;

	// --- BEGIN LIFECYCLE CALLBACKS ---

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		d.a(this, new com.a.a.a_2());

		checkGooglePlayServices();

		// Setup UI
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.activity_vakten);
		setupTabs(actionBar);
	}

	/**
	 * Builds one action bar tab per adapter page, in page order, so tab i and page i always refer
	 * to the same fragment.
	 */
	private void setupTabs(ActionBar actionBar) {
		VaktenPagerAdapter pagerAdapter = new VaktenPagerAdapter(
				getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new VaktenPageChangeListener(this,
				actionBar));

		// getCount returns 2, so this adds the tasks tab at position 0 and the one-time password
		// tab at position 1.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	protected void onResume() {
		// The receiver is registered from onResume until onStop, so broadcasts are handled only in
		// that window. These three action strings must match the ones TaskBroadcastReceiver
		// compares against.
		IntentFilter i = new IntentFilter();
		i.addAction("com.drareza.vakten.TASK_NOTIFICATION");
		i.addAction("action_task_list_loaded");
		i.addAction("action_upgrade_required");
		registerReceiver(receiver, i);
		super.onResume();
	}

	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws IllegalArgumentException, a RuntimeException, when the
			// receiver is not registered; that case is swallowed here.
			unregisterReceiver(receiver);
		} catch (RuntimeException e) {
			// The receiver was unregistered, ignore
		}
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.vakten_actions, menu);
		// Kept so that onTabSelected can hide or show the refresh item depending on the tab.
		refreshItem = menu.findItem(R.id.action_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.action_settings:
			openSettings();
			handled = true;
			break;
		case R.id.action_refresh:
			// A VaktenException from the association check is ignored, and the item is reported as
			// handled either way.
			try {
				if (ContextProvider.getVaktenContext().checkAssociated()) {
					refreshTasks();
				}
			} catch (VaktenException ex) {
			}
			// Do nothing if account is not associated
			handled = true;
			break;
		case R.id.action_associate:
			startActivity(new Intent(this, AssociateActivity.class));
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Moves the pager to the tab's page. The refresh item is hidden on tab 1, the one-time
		// password page, and shown on every other tab.
		pager.setCurrentItem(tab.getPosition());
		if(tab.getPosition() == 1) {
			if(refreshItem != null) {
				refreshItem.setVisible(false);
			}
		}
		else {
			if(refreshItem != null) {
				refreshItem.setVisible(true);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	// --- END INTERFACE CALLBACKS ---

	// --- BEGIN HELPER METHODS ---

	// Tag the FragmentPagerAdapter gives the first page's fragment
	private static String pagerFragmentTag() {
		// FragmentPagerAdapter tags each page fragment as "android:switcher:" plus the pager view
		// id, a colon and the item id, and the item id defaults to the position. So this tag finds
		// the TaskListFragment at page 0, and only after the pager has created that page.
		return "android:switcher:" + R.id.pager + ":0";
	}

	// --- END HELPER METHODS ---

	// --- BEGIN LOCAL/PRIVATE CLASSES ---

	public class VaktenPagerAdapter extends FragmentPagerAdapter {

		public VaktenPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The count is fixed at two pages; changing it needs matching cases in getItem and
		 * getPageTitle, and a look at the tab-1 check in onTabSelected.
		 */
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment with the page's tag exists
			// yet, so each fragment is created once and reused afterwards.
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = Fragment.instantiate(getApplicationContext(),
						TaskListFragment.class.getName());
				break;
			case 1:
				fragment = Fragment.instantiate(getApplicationContext(),
						RootOtpFragment.class.getName());
				break;
			default:
				fragment = Fragment.instantiate(getApplicationContext(),
						TaskListFragment.class.getName());
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
			case 0:
				title = getString(R.string.tasks_tab);
				break;
			case 1:
				title = getString(R.string.one_time_password_tab);
				break;
			default:
				// Only reached for positions at or beyond getCount, which setupTabs never asks
				// for.
				title = null;
				break;
			}
			return title;
		}
	}

	// --- END LOCAL/PRIVATE CLASSES ---

	private void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	private void checkGooglePlayServices() {
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// When Play services are available, the registration service starts on every creation of
		// this activity. Otherwise the error dialog is shown, unless the user has turned it off
		// before.
		if (status == ConnectionResult.SUCCESS) {
			startService(new Intent(this,
					RegistrationIntentService.class));
		} else if (isGooglePlayDialogEnabled()) {
			handleGooglePlayError(status);
		}
	}

	private void handleGooglePlayError(int status) {
		PendingIntent pendingIntent = GooglePlayServicesUtil
				.getErrorPendingIntent(status, this,
						1);
		// Only an outdated or missing Play services install gets a dialog, and for missing
		// services only when a market app is installed. Other statuses show nothing and leave the
		// preference unchanged.
		if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			showGooglePlayDialog(pendingIntent, R.string.google_play_dialog_title_update,
					R.string.google_play_dialog_button_update);
			Logger.warn(LOG_TAG, "Google Play Services not updated");
		} else if (status == ConnectionResult.SERVICE_MISSING) {
			if (AppHelper.hasMarketInstalled(this)) {
				showGooglePlayDialog(pendingIntent,
						R.string.google_play_dialog_title_install, R.string.google_play_dialog_button_install);
				Logger.warn(LOG_TAG, "Google Play services are not available.");
			} else {
				Logger.warn(LOG_TAG, "Google Play and Google Play services are not available.");
			}
		} 
	}

	@SuppressLint("InflateParams")
	private void showGooglePlayDialog(PendingIntent pendingIntent, int titleId, int buttonTextId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The view is inflated with a null parent because the AlertDialog supplies its own
		// container, which is why the lint warning is suppressed.
		View view = inflater.inflate(R.layout.dialog_google_play, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_message);
		text.setText(R.string.google_play_dialog_message);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(titleId);
		dialog.setView(view);
		// Accepting the dialog and cancelling it both turn it off for good through
		// disableGooglePlayDialog; only the positive button also fires the Play services intent.
		dialog.setPositiveButton(buttonTextId, new GooglePlayDialogListener(this, pendingIntent));
		dialog.setOnCancelListener(new GooglePlayCancelListener(this));
		dialog.create().show();
	}

	/**
	 * Writes false under the same key that isGooglePlayDialogEnabled reads. apply saves in the
	 * background, but the in-memory preferences change at once.
	 */
	final void disableGooglePlayDialog() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("PREF_GOOGLE_PLAY_DIALOG_ENABLED", false);
		editor.apply();
	}

	private boolean isGooglePlayDialogEnabled() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true, so the dialog keeps appearing on each start until the user has
		// accepted or cancelled it once.
		return prefs.getBoolean("PREF_GOOGLE_PLAY_DIALOG_ENABLED", true);
	}

	public void refreshTasks() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without a connected active network, only the no-connection dialog appears; neither the
		// loading view nor a fetch is started.
		if (info == null || !info.isConnected()) {
			AppHelper.showNoConnectionDialog(this);
			return;
		}

		TaskListFragment fragment = (TaskListFragment) getSupportFragmentManager()
				.findFragmentByTag(pagerFragmentTag());
		if (fragment != null) {
			// The loading view is shown even when a fetch is already running. The fragment is null
			// when the task page has not been created yet.
			fragment.showLoading();
		}

		// Checking TaskStore's loading flag keeps a new FetchTasksTask from starting while the
		// store reports a load in progress.
		if(!TaskStore.getInstance().isLoading()) {
			new FetchTasksTask(getApplicationContext()).execute();
		}
	}

	/**
	 * Brings the task list up to date from the server: called by TaskListFragment on resume when
	 * associated, and by TaskListAdapter when its last task was answered.
	 */
	public void updateState() {
		// Behaves exactly like refreshTasks, including the no-connection dialog when offline.
		refreshTasks();
	}

	final void onTaskListLoaded() {
		// Called by the receiver on the task-list-loaded broadcast; it asks the task page to show
		// its tasks, and only when that page exists.
		TaskListFragment fragment = (TaskListFragment) getSupportFragmentManager()
				.findFragmentByTag(pagerFragmentTag());
		if (fragment != null) {
			fragment.showTasks();
		}
	}

	/**
	 * Created along with the activity and reused for every register and unregister pair in
	 * onResume and onStop.
	 */
	private final BroadcastReceiver receiver = new TaskBroadcastReceiver(this);

	/**
	 * Same tag that GooglePlayDialogListener logs under.
	 */
	private static final String LOG_TAG = "VaktenActivity";

}
