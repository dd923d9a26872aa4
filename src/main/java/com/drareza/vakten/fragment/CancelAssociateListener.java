/*
 * Handles the cancel button on AssociateFragment by finishing the host activity, without touching
 * a running task directly.
 */
package com.drareza.vakten.fragment;

import android.view.View;

class CancelAssociateListener implements View.OnClickListener {
	final AssociateFragment fragment;

	CancelAssociateListener(AssociateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
