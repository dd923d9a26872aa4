/*
 * Moves the splash flow from the first step to the code-entry step.
 */
package com.drareza.vakten.fragment;

import android.view.View;

import com.drareza.vakten.R;

class SplashButtonListener implements View.OnClickListener {
	final SplashFragment fragment;

	SplashButtonListener(SplashFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Added to the back stack, so Back returns to step 1; SplashAssociateTask pops this entry
		// on success.
		fragment.getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new SplashAssociateFragment())
				.addToBackStack(null).commit();
	}
}
