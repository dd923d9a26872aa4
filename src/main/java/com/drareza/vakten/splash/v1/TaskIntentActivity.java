/*
 * Checks network and input, then downloads tasks in a headless worker fragment and shows the one
 * matching the requested task id. The reply is then sent through a signing fragment. The worker
 * always sits under the tag "task_fragment" and the visible fragment under "ui_task_fragment", so
 * each step swaps the fragment behind one of these tags. Results go back to the caller as the
 * result code, with the task id, customer id and API echoed in the result extras.
 */
package com.drareza.vakten.splash.v1;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.drareza.vakten.R;
import com.drareza.vakten.tasks.TaskResult;
import com.drareza.vakten.util.Logger;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.lib.ReplyTaskOperation;
import com.drareza.vakten.lib.Task;
import com.drareza.vakten.splash.v1.callbacks.TaskDownloadCallbacks;
import com.drareza.vakten.splash.v1.callbacks.TaskDownloadRetryCallbacks;
import com.drareza.vakten.splash.v1.callbacks.TaskFragmentCallback;
import com.drareza.vakten.splash.v1.callbacks.TaskSignCallbacks;
import com.drareza.vakten.splash.v1.fragments.DownloadTaskFragment;
import com.drareza.vakten.splash.v1.fragments.LoadTaskIntentFragment;
import com.drareza.vakten.splash.v1.fragments.SignTaskFragment;
import com.drareza.vakten.splash.v1.fragments.TaskFragment;

public class TaskIntentActivity extends FragmentActivity implements TaskDownloadCallbacks, TaskDownloadRetryCallbacks, TaskFragmentCallback, TaskSignCallbacks {
	
	/**
	 * Holds the current worker fragment; each retry replaces it with a new instance.
	 */
	private DownloadTaskFragment downloadFragment;
	/**
	 * Set by the network or input check to skip the fragment setup and finish right away.
	 */
	private boolean shouldFinish = false;
	private String taskId;
	private String customerId;
	private String api;
	/**
	 * Echoes the incoming identifiers so every result the caller receives carries them.
	 */
	private Bundle resultExtras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_intent);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		taskId = extras.getString(getString(R.string.const_api_param_task_id));
		customerId = extras.getString(getString(R.string.const_api_param_customer_id));
		api = extras.getString(getString(R.string.const_api_param_api));
		
		resultExtras = new Bundle();
		resultExtras.putString(getString(R.string.const_api_param_task_id), taskId);
		resultExtras.putString(getString(R.string.const_api_param_customer_id), customerId);
		resultExtras.putString(getString(R.string.const_api_param_api), api);
		
		// Input is only validated when the network is up, so a missing connection takes
		// precedence. Its code goes back to the caller as the result code.
		checkNetwork();//check the network
		if(!shouldFinish) {
			validateInput();//check input
		}
		
		if(shouldFinish) {
			finish();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			
			// Check to see if we have retained the worker fragment.
		    if(fm.findFragmentByTag("task_fragment") == null) {
		    	//prepare arguments to the fragment
		    	Bundle args = new Bundle();
		    	args.putString("api", api);// specifying keys for retreive of stored api address
		    	
		    	// If not retained (or first time running), we need to create it
				downloadFragment = new DownloadTaskFragment();
				downloadFragment.setArguments(args);
				
				LoadTaskIntentFragment loadingFragment = new LoadTaskIntentFragment();
				
		        // Add the fragment
				FragmentTransaction tran = fm.beginTransaction();
				// Added without a container, the worker has no view and only does the download.
				tran.add(downloadFragment, "task_fragment");
				tran.add(R.id.container, loadingFragment, "ui_task_fragment");
				tran.commit();
			}
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("taskId", taskId);
		outState.putString("customerId", customerId);
		outState.putString("api", api);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTaskAnswered(String taskId, ReplyTaskOperation.ReplyType reply) {
		Logger.debug("vakten.service.task", "Signing task id: " + taskId);
		
		Bundle bundle = new Bundle();
		bundle.putString("api", api);
		bundle.putString("customerId", customerId);
		bundle.putString("taskId", this.taskId);
		bundle.putString("taskResponse", reply.toString());
		
		SignTaskFragment fragment = new SignTaskFragment();
		fragment.setArguments(bundle);
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment oldFragment = fm.findFragmentByTag("task_fragment");
		
		FragmentTransaction tran = fm.beginTransaction();
		if(oldFragment != null) {
			tran.remove(oldFragment);
		}
		
		tran.add(fragment, "task_fragment");
		tran.commit();
	}

	@Override
	public void onDownloadCancelled() {
		//there should be no cancelling of the task-download
	}
	
	@Override
	public void onDownloadFinished(TaskResult result) {
		Logger.debug("vakten.service.task", "Result: " + result);
		if(result == null) {
			//connection error
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("ui_task_fragment");
			if(fragment instanceof LoadTaskIntentFragment) {
				((LoadTaskIntentFragment)fragment).showConnectionError();
			}
		} else {
			int status = result.getStatusCode();
			
			if(status == 1) {
				for(Task task : result.getTasks()) {
					if(task.fetchTaskId().equals(taskId)) {
						// Finding the task here also clears its notification, so the user is not
						// left with a notice for a task already on screen.
						cancelNotification(task);//remove the task's notification
						showTaskFragment(task);
						break;
					}
				}
			} else {
				Intent resultIntent = new Intent();
				resultIntent.putExtras(resultExtras);
				setResult(status, resultIntent);
				this.finish();
			}
		}
	}

	@Override
	public void onRetryRequested() {
		// New instance of worker fragment
    	Bundle args = new Bundle();
	    args.putString("api", api);// specifying keys for retreive of stored api address
    	
		downloadFragment = new DownloadTaskFragment();
		downloadFragment.setArguments(args);
		
	    // Add the fragment
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("task_fragment");
		FragmentTransaction tran = fm.beginTransaction();
		if(fragment != null) {
			tran.remove(fragment);
		}
		tran.add(downloadFragment, "task_fragment");
		tran.commit();
	}

	@Override
	public void onSignResult(Integer result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtras(resultExtras);
		
		if(result == null) {
			// A null result from signing is reported with the generic error code.
			setResult(getResources().getInteger(R.integer.const_api_error_something_went_wrong), resultIntent);
		} else {
			setResult(result, resultIntent);
		}
		this.finish();
	}

	/**
	 * With no active network, or one that is not connected, this marks the activity to finish. The
	 * no-network code is stored both in the extras and as the result code.
	 */
	private void checkNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null || !networkInfo.isConnected()) {
			shouldFinish = true;
			resultExtras.putInt(getString(R.string.const_api_param_result_code), getResources().getInteger(R.integer.const_api_error_no_network_connection));
			setResult(getResources().getInteger(R.integer.const_api_error_no_network_connection), new Intent().putExtras(resultExtras));
		}
	}
	
	/**
	 * Checks run in order and each failure overwrites the code, so the last failing check decides
	 * it. For example, with both ids missing the customer id code is returned. An empty or absent
	 * API passes, and only a non-empty one is checked for its form.
	 */
	private void validateInput() {//if either id is missing, then the there was a malformed request
		
		boolean error = false;
		int errorCode = -1;
		if(AppHelper.isEmpty(taskId)) {
			errorCode = getResources().getInteger(R.integer.const_api_param_error_task_id);
			error = true;
		}
		if(AppHelper.isEmpty(customerId)) {
			errorCode = getResources().getInteger(R.integer.const_api_param_error_customer_id);
			error = true;
		}
		if((api != null && api.length() > 0) && AppHelper.isMalformedApi(api)) {
			errorCode = getResources().getInteger(R.integer.const_api_param_error_api_malformed);
			error = true;
		}
		if(error) {
			shouldFinish = true;
			Intent resultIntent = new Intent().putExtras(resultExtras);
			setResult(errorCode, resultIntent);//status = malformed request
		}
	}
	
	@Override
	protected void onPause() {
		Intent intent = new Intent();
		intent.putExtras(resultExtras);
		setResult(Activity.RESULT_CANCELED, intent);
		super.onPause();
	}
	
	private void cancelNotification(Task task) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The notification is found by the hash code of the task id string.
		notificationManager.cancel(task.fetchTaskId().hashCode());
	}
	
	private void showTaskFragment(Task task) {
		Bundle bundle = new Bundle();
		TaskFragment fragment;
		
		bundle.putString("id", task.fetchTaskId());
		bundle.putString("type", task.fetchType());
		bundle.putString("who", task.fetchUser());
		bundle.putString("where", task.fetchSite());
		// The timestamp is stored as epoch milliseconds because a Bundle cannot hold the date
		// object directly.
		bundle.putLong("timestamp", task.fetchTimestamp().getTime());
		bundle.putString("message", task.fetchMessage());
		
		fragment = new TaskFragment();
		fragment.setArguments(bundle);

		FragmentManager fm = getSupportFragmentManager();
		
		FragmentTransaction tran = fm.beginTransaction();
		// Replacing under "ui_task_fragment" swaps out the loading view; the tag is the same one
		// the connection-error lookup uses.
		tran.replace(R.id.container, fragment, "ui_task_fragment");
		tran.commit();
	}
}
