/*
 * Screen for the button-driven one-time password. Each resume resets the description, hides the
 * code and attaches a NextButtonListener to the next button, and that listener fetches and reveals
 * a code. Losing user visibility hides the code and resets the description again.
 */
package com.drareza.vakten.otp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drareza.vakten.R;

public class OneTimePasswordFragment extends Fragment {

	/**
	 * Package-visible so NextButtonListener can set and reveal it; null until the first onResume.
	 */
	TextView codeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_one_time_password, container, false);
	}

	@Override
	public void onResume() {
		Activity activity = getActivity();
		TextView descView = (TextView) activity.findViewById(R.id.one_time_password_description);
		descView.setText(getText(R.string.one_time_password_description_text));
		codeView = (TextView) activity.findViewById(R.id.one_time_password_code);
		codeView.setVisibility(View.GONE);

		Button nextBtn = (Button) activity.findViewById(R.id.one_time_password_next_button);
		// A new listener is set on every resume, replacing the previous one.
		nextBtn.setOnClickListener(new NextButtonListener(this, activity));
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The hint can arrive before onResume or before the fragment is attached, so codeView and
		// the activity are checked for null.
		if (!isVisibleToUser && codeView != null) {
			codeView.setVisibility(View.GONE);
		}

		if (getActivity() != null && !isVisibleToUser) {
			TextView descView = (TextView) getActivity().findViewById(R.id.one_time_password_description);
			if (descView != null) {
				descView.setText(getText(R.string.one_time_password_description_text));
			}
		}
	}
}
