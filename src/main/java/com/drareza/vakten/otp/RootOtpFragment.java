/*
 * Container that fills its frame with the one-time password screen matching the API endpoint from
 * AppHelper. BORGEN_1 gets OneTimePasswordFragment, GEO_OTP gets GeoOtpFragment, and any other
 * endpoint gets OtpUnavailableFragment.
 */
package com.drareza.vakten.otp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;

public class RootOtpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_root_otp, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		Context appContext = getActivity().getApplicationContext();
		// The choice runs on every resume, so a changed endpoint takes effect when the screen
		// returns, and each time a new child instance replaces the previous one and runs its own
		// onResume.
		AppHelper.ApiEndpoint endpoint = AppHelper.getApiEndpoint(appContext);
		
		if (endpoint.equals(AppHelper.ApiEndpoint.BORGEN_1)) {
			transaction.replace(R.id.otp_root_frame, Fragment.instantiate(appContext, OneTimePasswordFragment.class.getName()));
		} else if (endpoint.equals(AppHelper.ApiEndpoint.GEO_OTP)) {
			transaction.replace(R.id.otp_root_frame, Fragment.instantiate(appContext, GeoOtpFragment.class.getName()));
		} else {
			transaction.replace(R.id.otp_root_frame, Fragment.instantiate(appContext, OtpUnavailableFragment.class.getName()));
		}
		
		transaction.commit();
	}
}
