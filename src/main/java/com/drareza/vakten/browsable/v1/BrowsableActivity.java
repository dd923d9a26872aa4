/*
 * Handles an incoming link whose second path segment names the action, authenticate or associate,
 * and whose query holds a customer ID, a session ID, an optional API address and two callback
 * URLs. onCreate checks the connection and both IDs. If a check fails, it shows a red error and
 * finishes after the long delay. Otherwise it passes the parameters to a retained
 * BrowsableTaskFragment, found or added under a fixed tag. The fragment reports back through
 * onResult. A successful authentication and every delayed finish open the client callback URL
 * before the activity closes.
 */
package com.drareza.vakten.browsable.v1;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;

public class BrowsableActivity extends FragmentActivity implements BrowsableTaskFragment.ResultListener {
	
	private TextView statusView;
	private ProgressBar progressBar;
	/**
	 * Read from the query in onCreate and used later by openClientCallback, which skips it when it
	 * is null or empty.
	 */
	private String clientCallbackUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browsable);

		statusView = (TextView) findViewById(R.id.authenticate_status_message);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		final Uri data = getIntent().getData();

		// Without a URI there is nothing to parse, so the activity closes at once, with no message
		// and no client callback.
		if (data == null) {
			// No data.
			finish();
		} else {

			// The URI must have at least two path segments; for a path /x/authenticate the action
			// is authenticate.
			final String action = data.getPathSegments().get(1);

			final String customerId = data.getQueryParameter(getString(R.string.const_browsable_param_customer_id));
			final String sessionId = data.getQueryParameter(getString(R.string.const_browsable_param_session_id));
			final String api = data.getQueryParameter(getString(R.string.const_browsable_param_api));
			final String serverCallback = data.getQueryParameter(getString(R.string.const_browsable_param_server_callback));
			this.clientCallbackUrl = data.getQueryParameter(getString(R.string.const_browsable_param_client_callback));

			boolean noData = false;

			/*
			 * Check connection.
			 */
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// The connection is checked first, so when offline the ID check is skipped and the
			// no-connection message is the one shown.
			if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
				statusView.setText(R.string.browsable_error_no_connection);
				statusView.setTextColor(getResources().getColor(R.color.red_light));
				noData = true;
			} else if (customerId == null || customerId.length() == 0 || sessionId == null || sessionId.length() == 0) {
				/*
				 * Customer ID and/or session ID missing.
				 */
				if (action.equals(getString(R.string.const_browsable_action_authenticate))) {
					statusView.setText(R.string.browsable_authenticate_failed_message);
					statusView.setTextColor(getResources().getColor(R.color.red_light));
				} else if (action.equals(getString(R.string.const_browsable_action_associate))) {
					statusView.setText(R.string.browsable_association_failed_message);
					statusView.setTextColor(getResources().getColor(R.color.red_light));
				}
				// An action other than authenticate or associate leaves the status text unchanged
				// but still ends the activity.
				noData = true;
			}

			final String apiAddress;
			// A missing or empty api parameter falls back to the address from AppHelper; only the
			// task path uses the result.
			if (api == null || api.length() == 0) {
				apiAddress = AppHelper.getApiAddress(this.getApplicationContext());
			} else {
				apiAddress = api;
			}

			if (noData) {
				// The display time is a resource integer that Handler.postDelayed takes as
				// milliseconds.
				finishAfterDelay(getResources().getInteger(R.integer.const_browsable_result_display_time_long));
			} else {

				/*
				 * Data looks ok.
				 */
				if (action.equals(getString(R.string.const_browsable_action_authenticate))) {
					statusView.setText(R.string.browsable_authenticate_status_message);
				} else if (action.equals(getString(R.string.const_browsable_action_associate))) {
					statusView.setText(R.string.browsable_associate_status_message);
				}

				FragmentManager stackFragmentManager = getSupportFragmentManager();
				// The fragment retains its instance, so after the activity is recreated the
				// existing task is found here by tag and the operation is not started a second
				// time.
				BrowsableTaskFragment browsableTaskFragment = (BrowsableTaskFragment) stackFragmentManager.findFragmentByTag(getString(R.string.const_browsable_fragment_tag));
				if (browsableTaskFragment == null) {
					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.const_browsable_param_action), action);
					bundle.putString(getString(R.string.const_browsable_param_api), apiAddress);
					bundle.putString(getString(R.string.const_browsable_param_customer_id), customerId);
					bundle.putString(getString(R.string.const_browsable_param_session_id), sessionId);
					bundle.putString(getString(R.string.const_browsable_param_server_callback), serverCallback);
					browsableTaskFragment = new BrowsableTaskFragment();
					browsableTaskFragment.setArguments(bundle);
					// Added without a view; it only runs the background operation and calls
					// onResult on this activity, which it casts to ResultListener in onAttach.
					stackFragmentManager.beginTransaction().add(browsableTaskFragment, getString(R.string.const_browsable_fragment_tag)).commit();
				} else if (browsableTaskFragment.isFinished()) {
					// The task has already run deliverResult, so no further onResult reaches this
					// instance.
					statusView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void finishAfterDelay(int time) {
		// The Handler is created on the main thread and posts the runnable there.
		new Handler().postDelayed(new FinishDelayRunnable(this), time);
	}
	
	final void openClientCallback() {
		if (clientCallbackUrl != null && clientCallbackUrl.length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientCallbackUrl)));
		}
	}

	/**
	 * A result of 1 is success for both actions. A successful authentication closes at once.
	 * Failures and both association outcomes leave through the delayed finish.
	 */
	@Override
	public void onResult(String action, int result) {

		if (action.equals(getString(R.string.const_browsable_action_authenticate))) {
			progressBar.setIndeterminate(false);
			progressBar.setProgress(100);
			if (result == 1) {
				openClientCallback();
				finish();
			} else {
				statusView.setText(R.string.browsable_authenticate_failed_message);
				statusView.setTextColor(getResources().getColor(R.color.red_light));
				finishAfterDelay(getResources().getInteger(R.integer.const_browsable_result_display_time_short));
			}
		} else if (action.equals(getString(R.string.const_browsable_action_associate))) {
			progressBar.setIndeterminate(false);
			progressBar.setProgress(100);
			if (result == 1) {
				statusView.setText(R.string.browsable_associate_success_message);
				statusView.setTextColor(getResources().getColor(R.color.green_dark));
			} else {
				statusView.setText(R.string.browsable_association_failed_message);
				statusView.setTextColor(getResources().getColor(R.color.red_light));
			}
			finishAfterDelay(getResources().getInteger(R.integer.const_browsable_result_display_time_short));
		}
	}
}
