/*
 * Answers the task with SIGN when the confirm button is clicked, after putting the fragment into
 * its signing state.
 */
package com.drareza.vakten.splash.v1.fragments;

import android.view.View;

import com.drareza.vakten.lib.ReplyTaskOperation;

class ConfirmClickListener implements View.OnClickListener {
	
	final TaskFragment fragment;
	final String taskId;
	
	ConfirmClickListener(TaskFragment fragment, String taskId) {
		this.fragment = fragment;
		this.taskId = taskId;
	}

	@Override
	public void onClick(View v) {
		// The fragment saves this flag, so a recreated view shows the loading indicator instead of
		// restarting the animation.
		fragment.signing = true;
		fragment.loadingIndicator.setVisibility(View.VISIBLE);
		
		fragment.callback.onTaskAnswered(taskId, ReplyTaskOperation.ReplyType.SIGN);
	}
	
}
