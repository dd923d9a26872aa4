/*
 * Handles the button on the association-complete step: it flags the application for a refresh and
 * then finishes the host activity.
 */
package com.drareza.vakten.fragment;

import android.view.View;

import com.drareza.vakten.VaktenApplication;

class AssociationCompleteClickListener implements View.OnClickListener {
	final AssociationCompleteFragment fragment;

	AssociationCompleteClickListener(AssociationCompleteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		VaktenApplication app = ((VaktenApplication) fragment
				.getActivity().getApplicationContext());
		app.setRefreshPending(true);
		fragment.getActivity().finish();
	}
}
