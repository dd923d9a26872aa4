/*
 * Starts the app the way a launcher would: associates with a customer, creates one task on the
 * test server, then resolves the launch intent to its activity class and builds it. Once the task
 * fetch has ended, it prints the API address, the launcher class, each tab label, and either the
 * list's task count or the status text.
 */
package com.drareza.vakten;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the API server stand-in, then the launcher activity found through the
 * manifest, created and resumed in Robolectric against it; prints what the main screen shows.
 */
public class StartApp extends VaktenTestBase {

	@Test
	public void start() throws Exception {
		associate("customer-1");
		server.createTask("customer-1", "login", "user@example.com", "example.com", "Sign in", "Sign in to example.com", "");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launcher entry rather than a fixed name; the cast
		// below requires it to be VaktenActivity.
		Class<? extends android.app.Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
		VaktenActivity activity = (VaktenActivity) Robolectric.buildActivity(type, launch).setup().get();
		waitUntil(() -> !com.drareza.vakten.util.TaskStore.getInstance().isLoading());
		ActionBar bar = activity.getSupportActionBar();
		System.out.println("API server: " + api);
		System.out.println("Launcher activity: " + type.getName());
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("Tab " + i + ": " + bar.getTabAt(i).getText());
		}
		View list = activity.findViewById(android.R.id.list);
		TextView status = (TextView) activity.findViewById(R.id.task_list_status_text);
		System.out.println("Task list: " + (list.getVisibility() == View.VISIBLE
				? list.getClass().getSimpleName() + " with " + ((android.widget.ListView) list).getCount() + " task(s)"
				: status.getText()));
	}
}
