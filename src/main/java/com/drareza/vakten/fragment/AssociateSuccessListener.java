/*
 * Handles the positive button of the association success dialog: it dismisses the dialog and
 * finishes the activity that hosts AssociateFragment.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;

class AssociateSuccessListener implements DialogInterface.OnClickListener {
	final AssociateFragment.AssociateTask task;

	AssociateSuccessListener(AssociateFragment.AssociateTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.fragment.getActivity().finish();
	}
}
