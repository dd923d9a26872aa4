package com.drareza.vakten;

import android.app.Application;
import android.content.Context;

import com.drareza.vakten.util.TaskStore;

/**
 * Keeps the application context in a static field so ContextProvider can reach it without a
 * Context of its own.
 */
public class VaktenApplication extends Application {

	private static Context context;
	private boolean enabled = false;
	private String pendingTaskId;
	private boolean refreshPending = false;
	private boolean initialized = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getContext returns null.
		VaktenApplication.setContext(getApplicationContext());
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		VaktenApplication.context = context;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set to true by SplashActivity when its flow ends at step 3.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}	
	
	/**
	 * Id of the task of the last push message; its dialog opens once the task list holds it.
	 */
	public void setPendingTaskId(String taskId){
		this.pendingTaskId = taskId;
	}
	
	public String getPendingTaskId(){
		return pendingTaskId;
	}

	/**
	 * True when the task list must be fetched again: after a push, an association or an API
	 * change.
	 */
	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}

	/**
	 * Drops the tasks of the previous API server.
	 */
	public void reload() {
		TaskStore.getInstance().getTasks().clear();
	}
	
	public void markInitialized() {
		initialized = true;
	}
		
}
