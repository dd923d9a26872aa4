/*
 * Counts down to the end of the current code window, moving the fragment's progress bar up one
 * unit per tick from its starting value. When the window ends it asks the fragment for a fresh
 * code, which starts the next timer.
 */
package com.drareza.vakten.otp;

import android.os.CountDownTimer;

import com.drareza.vakten.util.AppHelper;

class GeoOtpTimer extends CountDownTimer {

	final GeoOtpFragment fragment;
	final long startProgress;
	private int progress;

	GeoOtpTimer(GeoOtpFragment fragment, long msLeft, long interval, long timeCurrent) {
		super(msLeft, interval);
		this.fragment = fragment;
		this.startProgress = timeCurrent;
		this.progress = (int) startProgress;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		progress += 1;
		fragment.progressBar.setProgress(progress);
	}

	@Override
	public void onFinish() {
		try {
			fragment.refreshOtp();
		} catch (Exception e) {
			AppHelper.handleException(e);
		}
	}
}
