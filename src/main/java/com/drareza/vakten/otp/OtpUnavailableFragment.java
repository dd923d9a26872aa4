/*
 * Shows a fixed layout with no behaviour of its own. RootOtpFragment places it when the endpoint
 * matches neither one-time password screen.
 */
package com.drareza.vakten.otp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drareza.vakten.R;

public class OtpUnavailableFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_otp_unavailable, container,
				false);
	}
}
