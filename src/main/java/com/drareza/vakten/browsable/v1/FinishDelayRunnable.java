/*
 * Posted by finishAfterDelay: opens the activity's client callback URL, if set, then finishes the
 * activity.
 */
package com.drareza.vakten.browsable.v1;

class FinishDelayRunnable implements Runnable {
	
	final BrowsableActivity activity;
	
	FinishDelayRunnable(final BrowsableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openClientCallback();
		activity.finish();
	}
}
