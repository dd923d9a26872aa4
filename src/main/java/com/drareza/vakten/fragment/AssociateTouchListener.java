/*
 * Opens the API settings screen when the user holds three fingers on AssociateFragment's root view
 * for more than five seconds. For example, if the first three-pointer event comes at 1000 ms and a
 * later one at 6001 ms, 5001 > 5000 triggers the screen. Any event with another pointer count
 * resets the timer.
 */
package com.drareza.vakten.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.drareza.vakten.ApiSettingsActivity;

class AssociateTouchListener implements View.OnTouchListener {
	final AssociateFragment fragment;

	AssociateTouchListener(AssociateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pointerCount = event.getPointerCount();
		if (!fragment.apiSettingsOpened) {
			if (pointerCount == 3) {
				// -1 marks that no hold is under way, so this event starts the timer.
				if (fragment.firstTouchTime == -1) {
					fragment.firstTouchTime = event.getEventTime();
				} else if (event.getEventTime() - fragment.firstTouchTime > 5 * 1000) {
					fragment.apiSettingsOpened = true;
					Intent apiSettingsIntent = new Intent(
							fragment.getActivity(),
							ApiSettingsActivity.class);
					fragment.startActivity(apiSettingsIntent);
				}
			} else
				fragment.firstTouchTime = -1;
		}
		// Returning true consumes every touch, so the root view keeps receiving the later events
		// of the gesture.
		return true;
	}
}
