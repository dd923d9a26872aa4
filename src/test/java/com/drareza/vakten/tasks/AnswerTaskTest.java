/*
 * Checks answering tasks from the main screen's list. A tap on a row opens a dialog with the
 * task's fields and cached logo; confirm signs the task, deny cancels it, and the list updates
 * afterwards. startAndTapFirstTask associates c1, writes a small PNG logo file and creates one
 * task per site. It then builds the activity, waits for all rows and taps the first, returning the
 * newest dialog. The activity, list and logo URI are kept in fields for the later checks.
 */
package com.drareza.vakten.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.VaktenActivity;
import com.drareza.vakten.VaktenTestBase;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.TaskStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class AnswerTaskTest extends VaktenTestBase {

	private VaktenActivity activity;
	private ListView list;
	private String logo;

	private AlertDialog startAndTapFirstTask(String... ids) throws Exception {
		associate("c1");
		File file = new File(app.getFilesDir(), "logo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG written to the files directory; its file URI is the logo that every
			// task names.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		logo = file.toURI().toString();
		for (String site : ids) {
			server.createTask("c1", "login", "user@" + site, site, "Sign in", "Sign in to " + site, logo);
			// Tasks are created a few milliseconds apart, and the first row then shows the last
			// one created, as the "b.example.com" checks in confirmSignsTask show.
			Thread.sleep(5);
		}
		activity = Robolectric.buildActivity(VaktenActivity.class).setup().get();
		list = activity.findViewById(android.R.id.list);
		// Waits for the row count and also for the first row view, since the click needs an
		// existing child.
		waitUntil(() -> list.getCount() == ids.length && list.getChildAt(0) != null);
		list.getChildAt(0).performClick();
		return latestDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void confirmSignsTask() throws Exception {
		AlertDialog dialog = startAndTapFirstTask("a.example.com", "b.example.com");
		assertEquals("b.example.com", text(dialog, R.id.task_dialog_host));
		assertEquals("user@b.example.com", text(dialog, R.id.task_dialog_email));
		assertEquals("Sign in to b.example.com", text(dialog, R.id.task_dialog_message));
		ImageView icon = dialog.findViewById(R.id.task_dialog_icon);
		// The icon must show the very bitmap held in the app's cache, which proves the logo was
		// loaded from the file URI and cached.
		waitUntil(() -> AppHelper.getCachedBitmap(logo) != null
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap() == AppHelper.getCachedBitmap(logo));
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		// Ids follow creation order, "1" for a.example.com and "2" for b.example.com, and only the
		// tapped task is signed.
		assertEquals("signed", server.taskState("2"));
		assertEquals("pending", server.taskState("1"));
		// The signed task leaves the list, so the remaining row is the other site.
		assertEquals(1, list.getCount());
		TextView host = list.getChildAt(0).findViewById(R.id.task_item_host);
		assertEquals("a.example.com", host.getText().toString());
	}

	@Test
	public void denyCancelsTaskAndEmptyListIsFetchedAgain() throws Exception {
		AlertDialog dialog = startAndTapFirstTask("a.example.com");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waiting until the task store stops loading makes sure the new fetch started by the empty
		// list has finished.
		waitUntil(() -> !dialog.isShowing() && !TaskStore.getInstance().isLoading());
		assertEquals("cancelled", server.taskState("1"));
		assertEquals(0, list.getCount());
		TextView status = activity.findViewById(R.id.task_list_status_text);
		assertEquals(app.getString(R.string.task_list_no_tasks_message), status.getText().toString());
		// Two loaded broadcasts: the first load and the fetch made after the list became empty.
		assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "action_task_list_loaded".equals(i.getAction())).count());
	}
}
