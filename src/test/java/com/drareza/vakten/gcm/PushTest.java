/*
 * Drives the push-receiving service directly and checks what it leaves behind: a task-notification
 * broadcast, a pending task id on the application, and a notification whose tap opens the main
 * screen. push starts the service without idling the main looper, so each test decides when queued
 * work runs. notifications and broadcasts read what the Robolectric shadows recorded. The first
 * test needs an associated customer and a loaded task list before the push. The second shows that
 * an unassociated app ignores the push, while the broadcast on its own sends the main screen to
 * the splash screen.
 */
package com.drareza.vakten.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drareza.vakten.SplashActivity;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class PushTest extends VaktenTestBase {

	private static final String NOTIFICATION = "com.drareza.vakten.TASK_NOTIFICATION";

	/** Hands the service a message without running the main looper (which would answer the push). */
	private void push(String taskId) {
		// The task id travels in the "taskId" extra, the same key the test later reads back from
		// the broadcast.
		Intent message = new Intent(app, GCMIntentService.class).putExtra("taskId", taskId);
		// onStartCommand is called on the created instance with start id 1, so the message is
		// handled before push returns.
		Robolectric.buildService(GCMIntentService.class, message).create().get().onStartCommand(message, 0, 1);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<Intent> broadcasts(String action) {
		// Keeps every recorded application broadcast with the given action in send order, so
		// get(0) is the first one sent.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
	}

	@Test
	public void pushOpensTheTaskOnTheRunningMainScreen() {
		associate("c1");
		Robolectric.buildActivity(VaktenActivity.class).setup();
		// Waiting for the first task-list load to finish before creating the task makes the pushed
		// task new to the list.
		waitUntil(() -> broadcasts("action_task_list_loaded").size() == 1);
		String id = server.createTask("c1", "login", "user@example.com", "example.com", "Pushed", "Sign in", "");
		push(id);
		assertEquals(id, broadcasts(NOTIFICATION).get(0).getStringExtra("taskId"));
		assertEquals(id, app.getPendingTaskId());
		Notification notification = notifications().get(0);
		// The saved intent inside the notification's PendingIntent is what a tap on the
		// notification would start.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(VaktenActivity.class.getName(), opens.getComponent().getClassName());
		waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
		assertEquals("Pushed", shadowOf(latestDialog()).getTitle());
		// The list holds the task now, so its notification is cleared.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void notAssociatedPushDoesNothingAndBroadcastOpensSplash() {
		VaktenActivity activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		// Consumes any activity start recorded during setup, so the later getNextStartedActivity
		// sees only what the broadcast causes.
		shadowOf(activity).getNextStartedActivity();
		push("1");
		// Idling lets any queued handling of the push run first, so the empty results below mean
		// nothing was done rather than nothing yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcasts(NOTIFICATION).isEmpty());
		assertTrue(notifications().isEmpty());
		assertNull(app.getPendingTaskId());
		app.sendBroadcast(new Intent(NOTIFICATION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
