package com.drareza.vakten.splash.v1.callbacks;

/**
 * Callbacks for when a user wants to retry an operation that failed.
 * @see com.drareza.vakten.splash.v1.fragments.LoadTaskIntentFragment
 */
public interface TaskDownloadRetryCallbacks {

	/**
	 * Called when a retry is requested.
	 */
	void onRetryRequested();
	
}
