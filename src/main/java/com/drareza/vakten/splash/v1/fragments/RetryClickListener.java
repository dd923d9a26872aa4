/*
 * Resets the load screen to its loading message, hides the retry button and asks the attached
 * activity to retry.
 */
package com.drareza.vakten.splash.v1.fragments;

import android.view.View;

import com.drareza.vakten.R;

class RetryClickListener implements View.OnClickListener {
	
	final LoadTaskIntentFragment fragment;
	
	RetryClickListener(LoadTaskIntentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.statusMessage.setText(R.string.task_loading_status_message);
		fragment.retryButton.setVisibility(View.GONE);
		// Nothing is requested while the fragment is detached.
		if (fragment.callbacks != null) {
			fragment.callbacks.onRetryRequested();
		}
	}
	
}
