package com.drareza.vakten.browsable.v1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.lib.AssociateOperation;
import com.drareza.vakten.lib.AuthenticateOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;

public class BrowsableTaskFragment extends Fragment {

	private String action;
	private ResultListener listener;
	private boolean finished;

	public BrowsableTaskFragment() {
		this.finished = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		listener = (ResultListener) activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		final Bundle bundle = getArguments();

		action = bundle.getString(getString(R.string.const_browsable_param_action));
		final String api = bundle.getString(getString(R.string.const_browsable_param_api));
		final String customerId = bundle.getString(getString(R.string.const_browsable_param_customer_id));
		final String sessionId = bundle.getString(getString(R.string.const_browsable_param_session_id));
		final String serverCallbackUrl = bundle.getString(getString(R.string.const_browsable_param_server_callback));

		if (action.equals(getString(R.string.const_browsable_action_authenticate))) {
			new AuthenticateTask().execute(api, customerId, sessionId, serverCallbackUrl);
		} else if (action.equals(getString(R.string.const_browsable_action_associate))) {
			new AssociateTask().execute(api, customerId, sessionId, serverCallbackUrl);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Interface definition for callback to be invoked when task is completed.
	 *
	 */
	interface ResultListener {

		/**
		 * Callback for when task has finished.
		 * 
		 * @param action
		 *            Action completed. See action strings in strings.xml for
		 *            possible values.
		 * @param result
		 *            Result code of the operation.
		 */
		void onResult(String action, final int result);
	}

	/**
	 * Inner task running the authenticate operation.
	 */
	private class AuthenticateTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return runOperation(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			deliverResult(result);
		}

		/**
		 * Runs the authenticate operation.
		 * 
		 * @param params
		 *            The first parameter is the absolute URL to the API. The
		 *            second is the customer ID and the third is the session ID.
		 * @return Operation result.
		 */
		protected Integer runOperation(String... params) {
			Integer result = null;

			try {
				final VaktenContext context = ContextProvider.getVaktenContext();
				final AuthenticateOperation authenticateOperation = new AuthenticateOperation(context, params[0], params[1], params[2]);
				authenticateOperation.start();
				result = authenticateOperation.getResult();
			} catch (VaktenException e) {
				AppHelper.handleException(e);
			}
			return result;
		}
		
		/**
		 * Saves isFinished and calls callback for showing result and handling
		 * next step.
		 * 
		 * @param result
		 *            Operation result.
		 */
		protected void deliverResult(final Integer result) {
			finished = true;
			if (result != null && listener != null) {
				listener.onResult(action, result);
			}
		}
	}

	/**
	 * Inner task running the associate operation.
	 */
	private class AssociateTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return runOperation(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			deliverResult(result);
		}

		/**
		 * Runs the associate operation.
		 * 
		 * @param params
		 *            The first parameter is the absolute URL to the API. The
		 *            second is the customer ID and the third is the session ID.
		 * @return Operation result.
		 */
		protected Integer runOperation(String... params) {
			Integer result = null;
			
			try {
				final VaktenContext context = ContextProvider.getVaktenContext();
				final AssociateOperation associateOperation = new AssociateOperation(context, params[0], params[1], params[2]);
				associateOperation.start();
				result = associateOperation.getResult();
			} catch (VaktenException e) {
				AppHelper.handleException(e);
			}
			
			return result;
		}
		
		/**
		 * Saves isFinished and calls callback for showing result and handling
		 * next step.
		 * 
		 * @param result
		 *            Operation result.
		 */
		protected void deliverResult(final Integer result) {
			finished = true;
			if (result != null && listener != null) {
				listener.onResult(action, result);
			}
		}
	}

	/**
	 * @return True if task is finished.
	 */
	public boolean isFinished() {
		return finished;
	}
}
