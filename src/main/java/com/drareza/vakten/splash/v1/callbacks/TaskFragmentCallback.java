package com.drareza.vakten.splash.v1.callbacks;

import com.drareza.vakten.lib.ReplyTaskOperation;

/**
 * Callbacks for when a user answers a Vakten task.
 * @see com.drareza.vakten.splash.v1.fragments.TaskFragment
 */
public interface TaskFragmentCallback {

	/**
	 * Called when the user answers a task: SIGN from the confirm button, CANCEL from the deny
	 * button.
	 */
	void onTaskAnswered(String taskId, ReplyTaskOperation.ReplyType replyType);
	
}
