/*
 * Sends the public task intent to TaskIntentActivity and checks how it loads, shows and answers a
 * task and what result it hands back. request builds the intent from task id, customer id and API
 * address, and open builds and shows the activity. openTask also waits until the confirm button
 * exists. answer clicks a button, waits for the activity to finish and checks its result code. Bad
 * requests, and requests made with no network, finish at once with their own codes. Other server
 * statuses finish with that status. Connection errors show a retry button, and a failed answer
 * finishes with a generic error code.
 */
package com.drareza.vakten.splash.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.VaktenTestBase;
import com.drareza.vakten.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskIntentTest extends VaktenTestBase {

	private Intent request(String taskId, String customer) {
		return new Intent("com.drareza.vakten.action.TASK")
				.putExtra(app.getString(R.string.const_api_param_task_id), taskId)
				.putExtra(app.getString(R.string.const_api_param_customer_id), customer)
				.putExtra(app.getString(R.string.const_api_param_api), api);
	}

	private static TaskIntentActivity open(Intent intent) {
		return Robolectric.buildActivity(TaskIntentActivity.class, intent).setup().get();
	}

	private String newTask() {
		// Every task is made for c1 with the same fields; the first one in a test gets id "1", as
		// denyCancelsTheTask relies on.
		return server.createTask("c1", "login", "anna", "bank.example.com", "Sign in", "Sign in to the bank", "");
	}

	private static TaskIntentActivity openTask(Intent intent) {
		TaskIntentActivity activity = open(intent);
		// The confirm button exists only once the task has loaded, so waiting for it marks the end
		// of loading.
		waitUntil(() -> activity.findViewById(R.id.task_button_confirm_task) != null);
		return activity;
	}

	private static void answer(TaskIntentActivity activity, int button, int resultCode) {
		activity.findViewById(button).performClick();
		// Waiting for isFinishing also waits for the server's answer to the click, since the
		// result code is checked right after.
		waitUntil(activity::isFinishing);
		assertEquals(resultCode, shadowOf(activity).getResultCode());
	}

	@Test
	public void confirmSignsTheRequestedTask() {
		associate("c1");
		String id = newTask();
		Intent intent = request(id, "c1");
		// The action resolves to this activity, so another app can open it with the intent alone.
		assertEquals(TaskIntentActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		TaskIntentActivity activity = openTask(intent);
		assertEquals("anna", ((TextView) activity.findViewById(R.id.task_who)).getText().toString());
		assertEquals("bank.example.com", ((TextView) activity.findViewById(R.id.task_where)).getText().toString());
		assertEquals("Sign in to the bank", ((TextView) activity.findViewById(R.id.task_message)).getText().toString());
		assertFalse(activity.findViewById(R.id.task_button_confirm_task).isEnabled());
		// A handled answer finishes with result code 1, and the result intent carries back the
		// task and customer ids.
		answer(activity, R.id.task_button_confirm_task, 1);
		assertEquals(id, shadowOf(activity).getResultIntent().getStringExtra(app.getString(R.string.const_api_param_task_id)));
		assertEquals("c1", shadowOf(activity).getResultIntent().getStringExtra(app.getString(R.string.const_api_param_customer_id)));
		assertEquals("signed", server.taskState(id));
	}

	@Test
	public void denyCancelsTheTask() {
		associate("c1");
		// A first task is created and left alone, so the deny must cancel only the second and
		// leave task "1" pending.
		newTask();
		String id = newTask();
		answer(openTask(request(id, "c1")), R.id.task_button_deny_task, 1);
		assertEquals("cancelled", server.taskState(id));
		assertEquals("pending", server.taskState("1"));
	}

	@Test
	public void badRequestsFinishWithTheirCodes() {
		associate("c1");
		String id = newTask();
		// Each bad request makes the activity finish during setup, without any wait, with the code
		// for the missing field.
		TaskIntentActivity noTask = open(request(null, "c1"));
		assertTrue(noTask.isFinishing());
		assertEquals(app.getResources().getInteger(R.integer.const_api_param_error_task_id), shadowOf(noTask).getResultCode());
		TaskIntentActivity noCustomer = open(request(id, ""));
		assertTrue(noCustomer.isFinishing());
		assertEquals(app.getResources().getInteger(R.integer.const_api_param_error_customer_id), shadowOf(noCustomer).getResultCode());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the activity finishes before adding the task fragment, and the task
		// stays pending.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TaskIntentActivity offline = open(request(id, "c1"));
		assertTrue(offline.isFinishing());
		assertEquals(app.getResources().getInteger(R.integer.const_api_error_no_network_connection), shadowOf(offline).getResultCode());
		assertNull(offline.getSupportFragmentManager().findFragmentByTag("task_fragment"));
		assertEquals("pending", server.taskState(id));
	}

	@Test
	public void otherStatusGoesBackAsResultCode() {
		associate("c1");
		String id = newTask();
		// Raising the minimum version makes the server answer UPDATE_REQUIRED, which the activity
		// hands back as its result code along with the task id.
		server.setMinimumVersion("99");
		TaskIntentActivity activity = open(request(id, "c1"));
		waitUntil(activity::isFinishing);
		assertEquals(ApiServer.UPDATE_REQUIRED, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getStringExtra(app.getString(R.string.const_api_param_task_id)));
	}

	@Test
	public void connectionErrorsOfferRetryAndReportFailure() throws Exception {
		associate("c1");
		String id = newTask();
		server.stop();
		TaskIntentActivity activity = open(request(id, "c1"));
		View retry = activity.findViewById(R.id.task_retry_button);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.task_loading_status_connection_error),
				((TextView) activity.findViewById(R.id.task_loading_status_message)).getText().toString());

		server = ApiServer.start(Integer.parseInt(api.split("[:/]")[4]));
		// The restarted server starts empty, so association is redone and the task is created
		// again with the same id.
		associate("c1");
		assertEquals(id, newTask());
		retry.performClick();
		// The retry button hides as soon as it is clicked, before the new load ends.
		assertEquals(View.GONE, retry.getVisibility());
		waitUntil(() -> activity.findViewById(R.id.task_button_confirm_task) != null);

		// Stopping the server after loading makes the confirm request fail, so the activity
		// finishes with the generic error code instead of 1.
		server.stop();
		answer(activity, R.id.task_button_confirm_task, app.getResources().getInteger(R.integer.const_api_error_something_went_wrong));
	}
}
