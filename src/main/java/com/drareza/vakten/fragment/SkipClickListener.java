/*
 * Handles the skip button on the splash code step. It shows a warning dialog; confirming finishes
 * the activity, and cancelling leaves the user on the code step.
 */
package com.drareza.vakten.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.drareza.vakten.R;

class SkipClickListener implements View.OnClickListener {
	final SplashAssociateFragment fragment;

	SkipClickListener(SplashAssociateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		View dialogView = fragment.getLayoutInflater(null).inflate(R.layout.dialog_registration_warning, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.splash_2_skip_dialog_title).setView(dialogView);
		// Both button listeners keep this listener so they can reach the fragment.
		dialog.setPositiveButton(R.string.splash_2_skip_dialog_positive_button, new SkipConfirmListener(this));
		dialog.setNegativeButton(R.string.splash_2_skip_dialog_negative_button, new SkipCancelListener(this));
		dialog.create().show();
	}

}
