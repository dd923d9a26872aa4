/*
 * Second splash step, where the user enters an association code; it marks step 2 on the hosting
 * SplashActivity. The associate button starts disabled, and an AssociateCodeWatcher is attached to
 * the code input. SplashAssociateTask runs the association in the background: result 1 replaces
 * this step with AssociationCompleteFragment, and 200 shows a general error. Pausing cancels a
 * running task, a skip button offers to leave via a warning dialog, and a three-finger hold opens
 * the API settings screen.
 */
package com.drareza.vakten.fragment;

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
import com.drareza.vakten.SplashActivity;
import com.drareza.vakten.lib.AssociateOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.Logger;

public class SplashAssociateFragment extends Fragment {

	EditText codeInput;
	TextView errorMessage;
	View errorView;
	SplashAssociateTask associateTask;
	Button associateButton;

	private View progressOverlay;

	/**
	 * Start time of a three-finger hold, or -1 when none is in progress.
	 */
	long firstTouchTime = -1;
	/**
	 * Set when the touch gesture opens API settings, and cleared in onResume, so the screen opens
	 * once per hold.
	 */
	boolean apiSettingsOpened = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((SplashActivity) getActivity()).showStep(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_splash_associate, container, false);
		codeInput = (EditText) rootView.findViewById(R.id.associate_input_code);
		errorMessage = (TextView) rootView
				.findViewById(R.id.associate_error_message);
		errorView = rootView.findViewById(R.id.associate_error_view);
		progressOverlay = rootView
				.findViewById(R.id.associate_progress_overlay);
		View skipButton = rootView.findViewById(R.id.splash_2_skip);
		associateButton = (Button) rootView
				.findViewById(R.id.associate_button_associate);
		// Disabled here; the only shown place that turns it back on is enableControls.
		associateButton.setEnabled(false);
		codeInput.addTextChangedListener(new AssociateCodeWatcher(this));
		associateButton
				.setOnClickListener(new SplashAssociateClickListener(this));
		rootView.setOnTouchListener(new SplashAssociateTouchListener(this));
		skipButton.setOnClickListener(new SkipClickListener(this));
		return rootView;
	}

	/**
	 * cancel(true) on a running task routes it to onCancelled, which aborts the operation and
	 * resets the form.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (associateTask != null)
			associateTask.cancel(true);
	}

	@Override
	public void onResume() {
		apiSettingsOpened = false;
		super.onResume();
	}

	/**
	 * Unlike AssociateFragment, this step has no cancel button to re-enable.
	 */
	final void enableControls() {
		associateButton.setEnabled(true);
		codeInput.setEnabled(true);
	}

	/**
	 * Inner class, so it touches the fragment's views and fragment manager directly.
	 */
	class SplashAssociateTask extends AsyncTask<String, Void, Integer> {

		private AssociateOperation operation;

		@Override
		protected void onPreExecute() {
			progressOverlay.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs off the UI thread. A VaktenException leaves the result at 200, which shows the
		 * general error.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String code = params[0];
			// stays the general error code when the operation fails
			Integer result = 200;

			try {
				VaktenContext context = ContextProvider.getVaktenContext();
				String apiAddress = AppHelper.getApiAddress(getActivity());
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
		 * Runs on the UI thread. Any code other than 1 or 200 only hides the overlay and logs.
		 */
		protected void showResult(Integer result) {
			progressOverlay.setVisibility(View.GONE);
			Logger.debug("vakten.associate", "Result: " + result);
			switch (result) {
			case 1:
				// Pops the back-stack entry that SplashButtonListener pushed when the code step
				// opened, before step 3 is put in; this replace is not added to the back stack.
				getActivity().getSupportFragmentManager().popBackStack();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container,
								new AssociationCompleteFragment()).commit();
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
		 * The abort runs only if doInBackground has already built the operation; the field is
		 * cleared and the controls are re-enabled either way.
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
	 * Takes a string resource id and makes the error view visible.
	 */
	final void showError(int message) {
		errorMessage.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}
}
