package com.drareza.vakten;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context in a static field so ContextProvider can reach it without a
 * Context of its own.
 */
public class VaktenApplication extends Application {

	private static Context context;
	private boolean enabled = false;
	private String stringValue;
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
	
	public void setStringValue(String s){
		this.stringValue = s;
	}
	
	public String getStringValue(){
		return stringValue;
	}
	
	public void markInitialized() {
		initialized = true;
	}
		
}
