/*
 * Handles the change-API dialog's positive button. It logs the entered host, rejects an empty one
 * with an error shown in the dialog, and otherwise passes it to saveApiHost for validation and
 * saving.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.vakten.R;
import com.drareza.vakten.util.Logger;

class ChangeApiPositiveListener implements DialogInterface.OnClickListener {
	final ApiSettingsFragment fragment;

	ChangeApiPositiveListener(ApiSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String enteredHost = fragment.hostInput.getText().toString();
		Logger.debug("vakten.change.api", "API: " + enteredHost);
		// Empty input is caught here, so saveApiHost only ever receives non-empty text.
		if (!enteredHost.equals("")) {
			fragment.saveApiHost(enteredHost);
		} else {
			fragment.errorMessage.setText(R.string.api_error_empty);
			fragment.errorMessage.setVisibility(View.VISIBLE);
		}
	}
}
