/*
 * Sizes the task fragment's animated background to the task view's laid-out height, then
 * unregisters itself so the adjustment runs on one layout pass.
 */
package com.drareza.vakten.splash.v1.fragments;

import android.view.ViewTreeObserver;

class BackgroundSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final TaskFragment fragment;
	
	BackgroundSizeListener(TaskFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Read inside the layout callback, when the view has its measured height.
		int newHeight = fragment.taskView.getHeight();
		if (fragment.animatedBackground != null) {
			fragment.animatedBackground.getLayoutParams().height = newHeight;
			fragment.animatedBackground.requestLayout();
		}
		fragment.taskView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
}
