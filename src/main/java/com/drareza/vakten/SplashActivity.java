/*
 * Runs the splash flow with no entry animation and adds SplashFragment only on a fresh start. The
 * up button finishes the activity, and onKeyDown maps the stored step to a warning dialog, a step
 * change or leaving the flow.
 */
package com.drareza.vakten;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.drareza.vakten.fragment.SplashFragment;

/**
 * Hosts SplashFragment; what the back key does depends on the step stored through showStep.
 */
public class SplashActivity extends FragmentActivity {
	
	// Current step of the splash flow; decides what the back key does
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero for both animation resources turns off the transition animation as this activity
		// opens.
		overridePendingTransition( 0, 0);
		setContentView(R.layout.activity_splash);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new SplashFragment()).commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	public void showStep(int stateIn) {
		state = stateIn;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is handled here; repeats from holding the key
		// go straight to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			// At step 1 the user is asked before leaving: the positive button finishes the
			// activity, the negative one keeps it open, and returning true stops the normal back
			// handling.
			if (state == 1) {
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(
						R.layout.dialog_registration_warning, null);

				AlertDialog.Builder warningDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.splash_2_skip_dialog_title)
						.setView(view);
				warningDialog.setPositiveButton(
						R.string.splash_2_skip_dialog_positive_button,
						new SplashExitListener(this));
				warningDialog.setNegativeButton(
						R.string.splash_2_skip_dialog_negative_button,
						new SplashDismissListener(this));

				AlertDialog dialog = warningDialog.create();
				dialog.show();
				return true;
			} else if (state == 2) {
				showStep(1);
			} else if (state == 3) {
				((VaktenApplication) getApplicationContext())
						.setEnabled(true);
				finish();
				return true;
			}
		}
		// Steps other than 1 and 3, including the initial 0, reach this line. Step 3 never does,
		// because it sets the application's enabled flag, which starts false, and finishes.
		return super.onKeyDown(keyCode, event);
	}

}
