/*
 * Shows the API address the app currently uses and lets the user replace it or reset it to the
 * default, with all state kept in the default SharedPreferences. The change button opens a dialog
 * in which the user enters a host and picks one of three URL schemes; its positive listener calls
 * saveApiHost, which validates the host, builds the full address, stores both host and address,
 * and asks the application to refresh and reload. The reset button opens a confirmation dialog
 * whose positive listener calls resetApi to remove both stored keys. Each path ends in
 * refreshCurrentApi so the label matches the stored preferences.
 */
package com.drareza.vakten.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.VaktenApplication;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.DialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment for the API settings screen.
 * 
 */
public class ApiSettingsFragment extends Fragment {

	/**
	 * Label showing the effective API address; set in onCreateView and rewritten by
	 * refreshCurrentApi.
	 */
	private TextView currentApiView;
	/**
	 * The change-API dialog, kept so saveApiHost can dismiss it after a successful save.
	 */
	private AlertDialog dialog;
	private SharedPreferences prefs;

	/**
	 * Package-visible so ChangeApiPositiveListener can read the entered host; reassigned on every
	 * showChangeApiDialog call.
	 */
	EditText hostInput;
	TextView errorMessage;
	/**
	 * Bound each time the change dialog is built; saveApiHost reads them, so it must run only
	 * while that dialog exists.
	 */
	private RadioButton version3Button, version5Button, version5HttpsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before onCreateView, which calls refreshCurrentApi and needs prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_api_settings,
				container, false);
		final Button changeApiButton = (Button) rootView
				.findViewById(R.id.api_settings_button_change_api);
		final Button resetApiButton = (Button) rootView
				.findViewById(R.id.api_settings_button_reset_api);
		currentApiView = (TextView) rootView
				.findViewById(R.id.api_settings_current_api);
		// Fills the label before any button can be pressed.
		refreshCurrentApi();
		changeApiButton.setOnClickListener(new ChangeApiClickListener(this));
		resetApiButton.setOnClickListener(new ResetApiClickListener(this));
		return rootView;
	}

	/**
	 * A missing key yields the app's default address. A stored empty string also falls back to the
	 * default, and the host key is removed too, so the change dialog opens with an empty field.
	 */
	private void refreshCurrentApi() {
		String currentApi = prefs.getString(
				getString(R.string.pref_debug_api_key),
				AppHelper.getApiAddress(getActivity()));
		if (currentApi.equals("")) {
			currentApi = AppHelper.getApiAddress(getActivity());
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(getString(R.string.pref_debug_api_host_key));
			editor.commit();
		}
		currentApiView.setText(currentApi);
	}

	/**
	 * Builds a new dialog each time and pre-fills the host field with the saved host, or "" when
	 * none is stored.
	 */
	final void showChangeApiDialog() {
		View dialogView = getLayoutInflater(null).inflate(
				R.layout.dialog_change_api, null);
		hostInput = (EditText) dialogView.findViewById(R.id.api_host);
		errorMessage = (TextView) dialogView
				.findViewById(R.id.api_error_message);
		String savedHost = prefs.getString(
				getString(R.string.pref_debug_api_host_key), "");
		hostInput.setText(savedHost);
		version3Button = (RadioButton) dialogView
				.findViewById(R.id.api_version_3);
		version5Button = (RadioButton) dialogView
				.findViewById(R.id.api_version_5);
		version5HttpsButton = (RadioButton) dialogView
				.findViewById(R.id.api_version_5_https);
		DialogBuilder builder = new DialogBuilder(getActivity());
		builder.setTitle(R.string.api_dialog_title);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.api_dialog_positive_button,
				new ChangeApiPositiveListener(this));
		builder.setNegativeButton(R.string.api_dialog_negative_button,
				new ChangeApiNegativeListener(this));
		dialog = builder.show();
	}

	/**
	 * Accepts either a dotted IPv4 address or a dotted host name, each with an optional ":port" of
	 * one to five digits; both patterns use matches(), so the whole string must fit.
	 */
	final void saveApiHost(String host) {
		// Each octet alternative covers 0-9, 10-99, 100-199, 200-249 and 250-255.
		Pattern validIPAddress = Pattern
				.compile("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])(?:\\:[0-9]{1,5})?");
		// Labels are letters, digits and hyphens, with no hyphen at either end.
		Pattern validHostName = Pattern
				.compile("(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])(?:\\:[0-9]{1,5})?");
		Matcher ipMatcher = validIPAddress.matcher(host);
		Matcher hostNameMatcher = validHostName.matcher(host);
		if (ipMatcher.matches() || hostNameMatcher.matches()) {
			String apiAddressVersion3 = "https://"
					+ host
					+ "/Rest/ApiService/3";
			String apiAddressVersion5 = "http://" + host
					+ "/api/clientapi/5";
			String apiAddressVersion5Https = "https://" + host
					+ "/api/clientapi/5";

			String apiAddress;
			// The first checked button wins; if none is checked, the version 3 address is used.
			if (version3Button.isChecked())
				apiAddress = apiAddressVersion3;
			else if (version5Button.isChecked())
				apiAddress = apiAddressVersion5;
			else if (version5HttpsButton.isChecked())
				apiAddress = apiAddressVersion5Https;
			else
				apiAddress = apiAddressVersion3;
			// commit() writes synchronously, so the following refreshCurrentApi reads the new
			// address.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(getString(R.string.pref_debug_api_host_key), host);
			editor.putString(getString(R.string.pref_debug_api_key), apiAddress);
			editor.commit();
			refreshCurrentApi();
			// The application is flagged for a refresh and reloaded so the new address takes
			// effect.
			VaktenApplication application = (VaktenApplication) getActivity()
					.getApplicationContext();
			application.setRefreshPending(true);
			application.reload();
			// Dismissed only when validation passes; on failure the error text is shown inside the
			// dialog view instead.
			dialog.dismiss();
		} else {
			errorMessage.setText(R.string.api_error_invalid);
			errorMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for confirmation; the reset itself is done by resetApi through
	 * ResetApiPositiveListener.
	 */
	final void showResetDialog() {
		View dialogView = getLayoutInflater(null).inflate(
				R.layout.dialog_reset_api, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.api_reset_dialog_title);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.api_reset_dialog_positive_button,
				new ResetApiPositiveListener(this));
		builder.setNegativeButton(R.string.api_reset_dialog_negative_button,
				new ResetApiNegativeListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * With both keys removed, refreshCurrentApi falls back to the default address. Unlike
	 * saveApiHost, this path sets the refresh flag but does not call reload().
	 */
	final void resetApi() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(getString(R.string.pref_debug_api_key));
		editor.remove(getString(R.string.pref_debug_api_host_key));
		editor.commit();
		VaktenApplication application = (VaktenApplication) getActivity()
				.getApplicationContext();
		application.setRefreshPending(true);
		refreshCurrentApi();
	}
}
