/*
 * Negative button of the skip-registration warning. It does nothing itself, so the dialog simply
 * closes and the user stays on the code step.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;

class SkipCancelListener implements DialogInterface.OnClickListener {
	final SkipClickListener skipClick;

	SkipCancelListener(SkipClickListener skipClick) {
		this.skipClick = skipClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}

}
