/*
 * Shows a location-based one-time code with a progress bar that tracks the current 30-second
 * window. onResume looks up the views and does a first fetch. If that yields a code, it calls
 * refreshOtp, which fetches again, formats the code and starts a GeoOtpTimer for the rest of the
 * window. The timer's finish calls refreshOtp again, so the cycle repeats until a fetch fails or
 * onPause cancels the timer.
 */
package com.drareza.vakten.otp;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.lib.GeoOtp;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;

public class GeoOtpFragment extends Fragment {

	private TextView errorView;
	private TextView codeView;
	/**
	 * Package-visible because GeoOtpTimer writes to it on every tick.
	 */
	ProgressBar progressBar;
	private CountDownTimer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_geo_otp, container, false);
	}

	@Override
	public void onResume() {
		Activity activity = getActivity();
		errorView = (TextView) activity.findViewById(R.id.geo_otp_error);
		codeView = (TextView) activity.findViewById(R.id.geo_otp_code);
		progressBar = (ProgressBar) activity.findViewById(R.id.otp_progress_bar);
		// This fetch only decides whether to start the cycle; on failure fetchOtp has already
		// shown the error.
		String otp = fetchOtp();
		if (otp != null) {
			refreshOtp();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
	}

	private void showError(int resourceId) {
		errorView.setText(resourceId);
		errorView.setVisibility(View.VISIBLE);
		codeView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	final void refreshOtp() {
		// Codes change every 30 seconds; progress runs in tenths of a second.
		long timeSecs = System.currentTimeMillis() / 1000L;
		// Example: with a slice of 17, the progress starts at 170 of the window's 300 tenths,
		// timeLeft is 130 and the timer runs 13000 ms.
		long timeSlice = timeSecs % 30L;
		long timeLeft = (30L - timeSlice) * 10L;
		long timeCurrent = timeSlice * 10L;
		long msLeft = timeLeft * 100L;

		progressBar.setProgress((int) timeCurrent);

		String otp = fetchOtp();
		if (otp != null) {

			// The code needs at least 8 characters; a 12-character code 123456789012 is shown as
			// 1234 5678 9012.
			String first = otp.substring(0, 4);
			String second = otp.substring(4, 8);
			String third = otp.substring(8);
			otp = first + " " + second + " " + third;

			codeView.setText(otp);
			// Ticks every 100 ms and calls refreshOtp when the window ends.
			timer = new GeoOtpTimer(this, msLeft, 100, timeCurrent).start();
		}
	}

	private String fetchOtp() {
		String otp = null;
		
		try {
			VaktenContext context = ContextProvider.getVaktenContext();
			String apiAddress = AppHelper.getApiAddress(getActivity().getApplicationContext());
			GeoOtp geoOtp = context.fetchGeoOtp(apiAddress);

			// Only result code 2 yields a code. 206 and 205 each have their own message, and any
			// other code shows the not-associated message; each error hides the code and the
			// progress bar.
			if (geoOtp.getResultCode() == 2) {
				otp = geoOtp.getOtp();
			} else {
				if (geoOtp.getResultCode() == 206) {
					showError(R.string.geo_otp_location_not_available);
				} else if (geoOtp.getResultCode() == 205) {
					showError(R.string.geo_otp_auto_time_not_set);
				} else {
					showError(R.string.geo_otp_not_associated);
				}
			}
		} catch (VaktenException e) {
			// An exception shows no error view and returns null, so no timer starts.
			AppHelper.handleException(e);
		}

		return otp;
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
