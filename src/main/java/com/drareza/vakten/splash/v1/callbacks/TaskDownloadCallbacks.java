package com.drareza.vakten.splash.v1.callbacks;

import com.drareza.vakten.tasks.TaskResult;

/**
 * Callbacks for operations asynchronously downloading tasks from the server.
 * @see com.drareza.vakten.splash.v1.fragments.DownloadTaskFragment
 */
public interface TaskDownloadCallbacks {

	/**
	 * Called when the operation has been cancelled.
	 */
	void onDownloadCancelled();
	
	/**
	 * Called when the operation has finished.
	 * @param taskResult The result of the operation.
	 */
	void onDownloadFinished(TaskResult taskResult);
	
}
