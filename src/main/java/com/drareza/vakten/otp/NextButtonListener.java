/*
 * Click handler for the next button of OneTimePasswordFragment. It advances the one-time password
 * at the configured API, fetches the value and shows it in the fragment's code view.
 */
package com.drareza.vakten.otp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;

class NextButtonListener implements View.OnClickListener {

	final OneTimePasswordFragment fragment;
	final Activity activity;

	NextButtonListener(OneTimePasswordFragment fragment, Activity activity) {
		super();
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		try {
			VaktenContext context = ContextProvider.getVaktenContext();
			String apiAddress = AppHelper.getApiAddress(fragment.getActivity().getApplicationContext());
			// The fetch comes after the advance, so the value shown is the one after advancing.
			context.advanceOneTimePassword(apiAddress);
			String otp = context.fetchOneTimePassword(apiAddress);
			fragment.codeView.setText(otp);
	
			// With no code, the code view stays hidden from onResume and the description switches
			// to the association text. A VaktenException leaves the screen unchanged.
			if (otp != null) {
				fragment.codeView.setVisibility(View.VISIBLE);
			} else {
				TextView descView = (TextView) activity.findViewById(R.id.one_time_password_description);
				descView.setText(fragment.getText(R.string.one_time_password_associate_text));
			}

		} catch (VaktenException e) {
			AppHelper.handleException(e);
		}
	}
}
