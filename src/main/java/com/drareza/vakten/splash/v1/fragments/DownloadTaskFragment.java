/*
 * Fetches the user's task list off the main thread and hands the resulting TaskResult to the
 * attached activity. The fragment is retained across configuration changes, so the AsyncTask
 * started in onCreate runs once per fragment. Its result goes to whichever activity is attached
 * when it completes, and is dropped if none is.
 */
package com.drareza.vakten.splash.v1.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.lib.GetTasksOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.splash.v1.callbacks.TaskDownloadCallbacks;
import com.drareza.vakten.tasks.TaskResult;
import com.drareza.vakten.util.AppHelper;

/**
 * Fragment responsible for contacting the server and asking for which tasks can be fulfilled by a user.
 */
public class DownloadTaskFragment extends Fragment {

	/**
	 * Set on attach and cleared on detach, so it is null while no activity is attached.
	 */
	private TaskDownloadCallbacks callbacks;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement TaskDownloadCallbacks, or this cast throws
		// ClassCastException.
		callbacks = (TaskDownloadCallbacks) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps this instance, and the task it runs, when the activity is recreated; onCreate is
		// not called again for it.
		setRetainInstance(true);
		
		Bundle bundle = getArguments();
		// May be absent or empty; fetchTasks then falls back to the default address.
		String api = bundle.getString("api");
		
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.execute(api);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		callbacks = null;
	}
	
	private class DownloadTask extends AsyncTask <String, Void, TaskResult> {

		@Override
		protected TaskResult doInBackground(String... params) {
			
			return fetchTasks(params);
		}
		
		@Override
		protected void onPostExecute(TaskResult result) {
			
			deliverResult(result);
		}
		
		protected TaskResult fetchTasks(String... params) {
			
			// Stays null when the operation throws a VaktenException, so onDownloadFinished can
			// receive null.
			TaskResult taskResult = null;
			try {
				String api = params[0];
				
				VaktenContext context = ContextProvider.getVaktenContext();
				String defaultApi = AppHelper.getDefaultApiAddress(getActivity());
				if (api == null || api.length() <= 0) {
					api = defaultApi;
				}
				GetTasksOperation getTasksOperation = new GetTasksOperation(context, api, "");
				getTasksOperation.start();
				taskResult = new TaskResult(getTasksOperation.getResult(), getTasksOperation.listTasks());
			}
			catch (VaktenException ve) {
				AppHelper.handleException(ve);
			}
			
			return taskResult;
		}
		
		protected void deliverResult(TaskResult result) {
			
			if (callbacks != null) {
				callbacks.onDownloadFinished(result);
			}
		}
		
		@Override
		protected void onCancelled() {
			
			if (callbacks != null) {
				callbacks.onDownloadCancelled();
			}
		}

	}

}
