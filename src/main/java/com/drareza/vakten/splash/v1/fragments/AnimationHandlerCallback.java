package com.drareza.vakten.splash.v1.fragments;

import android.os.Handler;
import android.os.Message;

class AnimationHandlerCallback implements Handler.Callback {
	
	final TaskFragment fragment;
	/**
	 * Starts true. Message 1 clears it so a pending timer cannot enable confirm, and message 2
	 * sets it again.
	 */
	private boolean enabled;
	
	AnimationHandlerCallback(TaskFragment fragment) {
		this.fragment = fragment;
		enabled = true;
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == 0) {
			if (enabled) {
				fragment.confirmButton.setEnabled(true);
			}
		} else if (message.what == 1) {
			// Keep the confirm button disabled when the timer fires.
			enabled = false;
		} else if (message.what == 2) {
			// Allow the timer to enable the confirm button again.
			enabled = true;
		}
		// Every message, including unknown ones, is reported as handled, so the Handler does
		// nothing further with it.
		return true;
	}
	
}
