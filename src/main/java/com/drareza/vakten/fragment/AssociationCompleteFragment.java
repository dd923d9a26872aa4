/*
 * Shows the final step of the splash flow after a successful association, and marks step 3 on the
 * hosting SplashActivity when created. Its single button is wired to
 * AssociationCompleteClickListener.
 */
package com.drareza.vakten.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drareza.vakten.R;
import com.drareza.vakten.SplashActivity;

public class AssociationCompleteFragment extends Fragment {

	/**
	 * The host must be a SplashActivity, or the cast in onCreate throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((SplashActivity) getActivity()).showStep(3);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_splash_assocation_complete, container, false);
		Button button = (Button) rootView.findViewById(R.id.splash_3_button);
		button.setOnClickListener(new AssociationCompleteClickListener(this));
		return rootView;
	}

}
