/*
 * Positive button of the skip-registration warning: it finishes the splash activity through the
 * fragment held by the originating SkipClickListener.
 */
package com.drareza.vakten.fragment;

import android.content.DialogInterface;

class SkipConfirmListener implements DialogInterface.OnClickListener {
	final SkipClickListener skipClick;

	SkipConfirmListener(SkipClickListener skipClick) {
		this.skipClick = skipClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		skipClick.fragment.getActivity().finish();
	}

}
