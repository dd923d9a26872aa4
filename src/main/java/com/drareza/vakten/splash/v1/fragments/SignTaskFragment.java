/*
 * Sends the user's answer for one task to the server off the main thread and reports the resulting
 * code to the attached activity. The fragment is retained, so onCreate sends the reply once. Its
 * result goes to whichever activity is attached when it completes, or nowhere if none is.
 */
package com.drareza.vakten.splash.v1.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.lib.ReplyTaskOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.splash.v1.callbacks.TaskSignCallbacks;
import com.drareza.vakten.util.AppHelper;

public class SignTaskFragment extends Fragment {

	private TaskSignCallbacks callbacks;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement TaskSignCallbacks, or this cast throws
		// ClassCastException.
		callbacks = (TaskSignCallbacks) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
		
		Bundle bundle = getArguments();
		String api = bundle.getString("api");
		String customerId = bundle.getString("customerId");
		String taskId = bundle.getString("taskId");
		String taskResponse = bundle.getString("taskResponse");
		
		SignTask signTask = new SignTask();
		// Order matters: sendReply reads these back by position, 0 to 3.
		signTask.execute(api, customerId, taskId, taskResponse);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		callbacks = null;
	}
	
	private class SignTask extends AsyncTask <String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			
			return sendReply(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			deliverResult(result);
		}
		
		protected Integer sendReply(String... params) {
			
			// Remains null if the reply operation throws, and the callback then receives null.
			Integer result = null;
			try {
				String api = params[0];
				String customerId = params[1];
				String taskId = params[2];
				String taskResponse = params[3];
				
				// Any response other than exactly "CANCEL" is sent as SIGN; taskResponse must not
				// be null, since equals is called on it.
				ReplyTaskOperation.ReplyType replyType = ReplyTaskOperation.ReplyType.SIGN;
				
				if (taskResponse.equals("CANCEL")) {
					replyType = ReplyTaskOperation.ReplyType.CANCEL;
				}
				
				VaktenContext context = ContextProvider.getVaktenContext();
				String defaultApi = AppHelper.getDefaultApiAddress(getActivity());
				// A null or empty api falls back to the default server address.
				if (api == null || api.length() <= 0) {
					api = defaultApi;
				}
				ReplyTaskOperation replyTaskOperation = new ReplyTaskOperation(context, api, customerId, taskId, replyType);
				replyTaskOperation.start();
				result = replyTaskOperation.getResult();
			}
			catch (VaktenException ve) {
				AppHelper.handleException(ve);
			}
			
			return result;
		}
		
		protected void deliverResult(Integer result) {
			
			if (callbacks != null) {
				callbacks.onSignResult(result);
			}
		}
	}

}
