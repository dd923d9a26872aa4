package com.drareza.vakten.splash.v1.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.splash.v1.callbacks.TaskDownloadRetryCallbacks;

/**
 * Fragment handling possible feedback in regard to fetching tasks to process. It displays a progress indicator
 * until the tasks can be asynchronously loaded.
 */
@SuppressWarnings("deprecation")
public class LoadTaskIntentFragment extends Fragment {

	/**
	 * These fields are package-private so RetryClickListener can reset the message and hide the
	 * button.
	 */
	Button retryButton;
	TextView statusMessage;
	
	TaskDownloadRetryCallbacks callbacks;
	
	// for controlling the retry button after an orientation change
	private boolean retryShown = false;
	
	public LoadTaskIntentFragment() {
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement TaskDownloadRetryCallbacks, or this cast throws
		// ClassCastException.
		callbacks = (TaskDownloadRetryCallbacks)activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		callbacks = null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_load_task_intent, container, false);
		
		if (savedInstanceState != null) {
			// Restores the error state so the retry button shows again after recreation.
			retryShown = savedInstanceState.getBoolean("retry", false);
		}
		
		retryButton = (Button)view.findViewById(R.id.task_retry_button);
		statusMessage = (TextView)view.findViewById(R.id.task_loading_status_message);
		
		retryButton.setOnClickListener(new RetryClickListener(this));
		if (retryShown) {
			// This runs only after both views are found, because showConnectionError uses them.
			showConnectionError();
		}
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreateView.
		outState.putBoolean("retry", retryShown);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Switches to the error state. It may only be called after onCreateView has set the views. The
	 * flag is saved so the state survives recreation.
	 */
	public void showConnectionError() {
		retryShown = true;
		statusMessage.setText(R.string.task_loading_status_connection_error);
		retryButton.setVisibility(View.VISIBLE);
	}
	
}
