/*
 * Re-checks the code field after each edit and enables the fragment's associate button only while
 * the field holds at least one character; the other two callbacks do nothing.
 */
package com.drareza.vakten.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the Associate button while the code field holds text.
 */
class AssociateCodeWatcher implements TextWatcher {
	final SplashAssociateFragment fragment;

	AssociateCodeWatcher(SplashAssociateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.associateButton.setEnabled(s.length() > 0);
	}
}
