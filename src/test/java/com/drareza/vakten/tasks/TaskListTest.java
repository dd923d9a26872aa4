/*
 * Robolectric tests of the task list in VaktenActivity. Each test prepares association and server
 * state, builds the activity and checks the list rows, status texts, dialogs and started
 * activities. The tests know a fetch has finished by counting "action_task_list_loaded" broadcasts
 * through loads(), usually inside waitUntil. The tests cover row order and content, the
 * unregistered state, a refresh pressed while loading, the update dialog, a failed fetch, a late
 * showTasks call and having no network.
 */
package com.drareza.vakten.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.vakten.AssociateActivity;
import com.drareza.vakten.R;
import com.drareza.vakten.SplashActivity;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenTestBase;
import com.drareza.vakten.util.TaskStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

public class TaskListTest extends VaktenTestBase {

	/**
	 * Robolectric records every broadcast sent since the test began, so this count only grows. A
	 * count of n means n fetches have reported back.
	 */
	private int loads() {
		return (int) shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "action_task_list_loaded".equals(i.getAction())).count();
	}

	private VaktenActivity startMain() {
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		// The fetch started by setup() has finished once the first load broadcast has been
		// recorded.
		waitUntil(() -> loads() == 1);
		return activity;
	}

	private static String text(View view) {
		// This throws ClassCastException if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	@Test
	public void showsTasksNewestFirst() throws Exception {
		associate("c1");
		server.createTask("c1", "login", "old@example.com", "old.example.com", "Old", "Sign in", "");
		// Sleeping a few milliseconds gives the two tasks different creation times, so
		// newest-first order has one right answer.
		Thread.sleep(5);
		server.createTask("c1", "login", "new@example.com", "new.example.com", "New", "Sign in", "");
		ListView list = startMain().findViewById(android.R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getCount());
		View newest = list.getChildAt(0);
		// The expected date text is built from the same Date the store holds, so the check does
		// not depend on the clock. The format is the locale date, a space, then the locale time.
		Date time = TaskStore.getInstance().getTasks().get(0).fetchTimestamp();
		assertEquals("New", text(newest.findViewById(R.id.task_item_title)));
		assertEquals(DateFormat.getDateFormat(app).format(time) + " " + DateFormat.getTimeFormat(app).format(time),
				text(newest.findViewById(R.id.task_item_datetime)));
		assertEquals("new.example.com", text(newest.findViewById(R.id.task_item_host)));
		assertEquals("new@example.com", text(newest.findViewById(R.id.task_item_email)));
		assertEquals("Old", text(list.getChildAt(1).findViewById(R.id.task_item_title)));
	}

	@Test
	public void notAssociatedOffersRegistration() {
		// associate() is not called here, so the app has no registration.
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(app.getString(R.string.task_list_not_registered), text(activity.findViewById(R.id.task_list_status_text)));
		View register = activity.findViewById(R.id.task_list_button_register);
		assertTrue(register.isShown());
		// A refresh without a registration must start no fetch. The checks below show that nothing
		// is loading and nothing has been broadcast.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// A started fetch is either still loading or has broadcast its result.
		assertFalse(TaskStore.getInstance().isLoading());
		assertEquals(0, loads());
		// The register button is expected to open AssociateActivity.
		register.performClick();
		assertEquals(AssociateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondRefreshWhileLoadingStartsNoFetch() {
		associate("c1");
		VaktenActivity activity = startMain();
		// The first load found no tasks. The task is created afterwards, so only a later fetch can
		// show it.
		assertEquals(app.getString(R.string.task_list_no_tasks_message), text(activity.findViewById(R.id.task_list_status_text)));
		server.createTask("c1", "login", "user@example.com", "example.com", "Sign in", "Sign in", "");
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// The indicator is still visible, so the first refresh has not finished when the second
		// click arrives.
		assertTrue(activity.findViewById(R.id.task_loading_indicator).isShown());
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// AsyncTasks run one after another: once this marker has run, any second fetch has too.
		boolean[] drained = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
		waitUntil(() -> drained[0]);
		// Idling the main looper delivers the fetches' main-thread results and broadcasts before
		// the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Two loads are the startup fetch plus one refresh. A third load would mean the second
		// click also fetched.
		assertEquals(2, loads());
		assertFalse(activity.findViewById(R.id.task_loading_indicator).isShown());
		assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void oldVersionGetsUpdateDialog() {
		associate("c1");
		// A minimum version above the app's version makes the tasks fetch answer "update required"
		// instead of a task list.
		server.setMinimumVersion("1.33.2");
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		// The dialog appears only after the fetch returns, so the test waits for it.
		waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
		assertEquals(app.getString(R.string.update_dialog_title), shadowOf(latestDialog()).getTitle());
		latestDialog().findViewById(R.id.dialog_update_play_link).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.drareza.vakten", store.getDataString());
		// Pressing the negative button is expected to finish the activity. The looper is idled so
		// that click handling runs first.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedFetchKeepsOldList() {
		associate("c1");
		server.createTask("c1", "login", "user@example.com", "example.com", "Sign in", "Sign in", "");
		VaktenActivity activity = startMain();
		// With the server stopped, the refresh fetch fails.
		server.stop();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// A failed fetch still sends the load broadcast, so the count reaching 2 marks its end.
		waitUntil(() -> loads() == 2);
		ListView list = activity.findViewById(android.R.id.list);
		assertTrue(list.isShown());
		// The row from the first fetch survives the failure.
		assertEquals(1, list.getCount());
	}

	@Test
	public void tasksShownAfterLeavingTheScreenDoNotCrash() {
		associate("c1");
		server.createTask("c1", "login", "user@example.com", "example.com", "Sign in", "Sign in", "");
		ActivityController<VaktenActivity> main = Robolectric.buildActivity(VaktenActivity.class).setup();
		waitUntil(() -> loads() == 1);
		// The fragment is kept before the activity is destroyed, so showTasks can be called on it
		// afterwards, as a late result would be.
		TaskListFragment fragment = (TaskListFragment) main.get().getSupportFragmentManager().getFragments().get(0);
		main.pause().stop().destroy();
		// The test passes if this call does not throw and the adapter still holds the one task.
		fragment.showTasks();
		assertEquals(1, fragment.getListAdapter().getCount());
	}

	@Test
	public void noNetworkShowsDialog() {
		associate("c1");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(VaktenActivity.class).setup();
		// No wait is needed: the no-connection dialog is already shown when setup() returns.
		assertEquals(app.getString(R.string.no_connection_alert_title), shadowOf(latestDialog()).getTitle());
		assertFalse(TaskStore.getInstance().isLoading());
		// No fetch was started, so nothing is loading and nothing was broadcast.
		assertEquals(0, loads());
	}
}
