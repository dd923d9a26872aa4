/*
 * Lets a user associate the app by entering a code; the work runs off the UI thread in
 * AssociateTask. The click listener starts the task, and its result code drives the UI: 1 shows a
 * success dialog that finishes the activity, and 200 shows a general error. Pausing the fragment
 * cancels a running task, whose onCancelled aborts the operation and resets the form. A touch
 * listener on the root view opens the API settings screen after a long three-finger hold, guarded
 * by the two touch fields below.
 */
package com.drareza.vakten.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.VaktenApplication;
import com.drareza.vakten.lib.AssociateOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.Logger;

/**
 * Fragment for the association operation screen.
 * 
 */
public class AssociateFragment extends Fragment {

	/**
	 * Package-visible so the click and touch listeners can use them.
	 */
	EditText codeInput;
	TextView errorMessage;
	View errorView;
	AssociateTask associateTask;

	private View progressOverlay;
	private Button associateButton;
	private Button cancelButton;

	/**
	 * Time of the first event in the current three-finger hold, or -1 when no hold is in progress.
	 */
	long firstTouchTime = -1;
	/**
	 * Stops the settings screen from being opened more than once per hold; cleared in onResume
	 * when the user returns.
	 */
	boolean apiSettingsOpened = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_associate,
				container, false);
		codeInput = (EditText) rootView
				.findViewById(R.id.associate_input_code);
		errorMessage = (TextView) rootView
				.findViewById(R.id.associate_error_message);
		errorView = rootView.findViewById(R.id.associate_error_view);
		progressOverlay = rootView.findViewById(R.id.associate_progress_overlay);
		associateButton = (Button) rootView.findViewById(R.id.associate_button_associate);
		cancelButton = (Button) rootView.findViewById(R.id.associate_button_cancel);
		associateButton.setOnClickListener(new AssociateClickListener(this));
		cancelButton.setOnClickListener(new CancelAssociateListener(this));
		rootView.setOnTouchListener(new AssociateTouchListener(this));
		return rootView;
	}

	/**
	 * Cancelling a task that is still running makes the framework call onCancelled instead of
	 * onPostExecute, so a pending result never reaches a paused fragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (associateTask != null)
			associateTask.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		apiSettingsOpened = false;
	}

	/**
	 * Undoes a disabled state after an error or cancellation.
	 */
	final void enableControls() {
		associateButton.setEnabled(true);
		cancelButton.setEnabled(true);
		codeInput.setEnabled(true);
	}

	/**
	 * Non-static inner class: it reaches the fragment's views directly and is created through
	 * fragment.new AssociateTask().
	 */
	class AssociateTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Exposed so AssociateSuccessListener can reach the activity through the task.
		 */
		final AssociateFragment fragment = AssociateFragment.this;

		private AssociateOperation operation;

		@Override
		protected void onPreExecute() {
			progressOverlay.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs on a background thread. A VaktenException is swallowed, which leaves the result at
		 * 200 and leads to the general error.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String code = params[0];
			// stays the general error code when the operation fails
			Integer result = 200;

			try {
				VaktenContext context = ContextProvider.getVaktenContext();
				String apiAddress = AppHelper
						.getApiAddress(getActivity());
				// The third argument is passed as an empty string.
				operation = new AssociateOperation(context, apiAddress, "",
						code);
				operation.start();
				result = operation.getResult();
			} catch (VaktenException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}

		/**
		 * Runs on the UI thread. Any code other than 1 or 200 only hides the overlay and logs the
		 * value.
		 */
		protected void showResult(Integer result) {
			progressOverlay.setVisibility(View.GONE);
			Logger.debug("vakten.associate", "Result: " + result);
			switch (result) {
			case 1:
				VaktenApplication app = (VaktenApplication) getActivity()
						.getApplicationContext();
				// Flags the application to refresh before the success dialog appears.
				app.setRefreshPending(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(getActivity().getLayoutInflater().inflate(
						R.layout.dialog_associate_success, null));
				builder.setTitle(R.string.associate_success_dialog_title);
				builder.setPositiveButton(
						R.string.associate_success_dialog_positive_button,
						new AssociateSuccessListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case 200:
				showError(R.string.associate_error_general);
				enableControls();
				break;
			default: // we do nothing
				break;
			}
		}

		/**
		 * Aborts the operation only if doInBackground has already created it, then clears the code
		 * and restores the form.
		 */
		@Override
		protected void onCancelled() {
			if (operation != null)
				try {
					operation.abort();
				} catch (VaktenException e) {
					AppHelper.handleException(e);
				}
			codeInput.getText().clear();
			progressOverlay.setVisibility(View.GONE);
			enableControls();
		}
	}

	/**
	 * Takes a string resource id, not the text.
	 */
	final void showError(int message) {
		errorMessage.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}
}
