/*
 * Handles the associate button on AssociateFragment. Without a network it shows the no-connection
 * message; with an empty code it shows a missing-code error. Otherwise it hides the keyboard and
 * starts a new AssociateTask with the entered code.
 */
package com.drareza.vakten.fragment;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;

class AssociateClickListener implements View.OnClickListener {
	final AssociateFragment fragment;

	AssociateClickListener(AssociateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The network check comes first, so no code is read while offline.
		if (!AppHelper.isNetworkAvailable(fragment.getActivity())) {
			fragment.errorView.setVisibility(View.VISIBLE);
			fragment.errorMessage.setText(R.string.no_connection_alert_message);
		} else {
			String code = fragment.codeInput.getText().toString();
			// Re-enabling the controls keeps the form usable after the error.
			if (code.length() == 0) {
				fragment.showError(R.string.associate_error_no_code);
				fragment.enableControls();
			} else {
				// Hides the soft keyboard so the progress overlay and result are not covered.
				InputMethodManager imm = (InputMethodManager) fragment.getActivity()
						.getSystemService(
								Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						fragment.codeInput.getWindowToken(), 0);

				// A fresh task is created for each attempt, since an AsyncTask can be executed
				// only once; the field lets onPause cancel it.
				fragment.associateTask = fragment.new AssociateTask();
				fragment.associateTask.execute(code);
			}
		}
	}
}
