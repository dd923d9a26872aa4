/*
 * Mirrors ViewPager swipes onto the action bar tabs. Selecting the tab calls back into
 * onTabSelected, which sets the pager to the page it already shows.
 */
package com.drareza.vakten;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

class VaktenPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final VaktenActivity activity;
	final ActionBar actionBar;

	VaktenPageChangeListener(VaktenActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
