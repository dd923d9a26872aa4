package com.drareza.vakten.settings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page the intent names (the privacy policy), or else the licences page.
 */
public class LicensesWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		Uri page = getIntent().getData();
		webView.loadUrl(page != null ? page.toString() : "file:///android_asset/licenses.html");
		setContentView(webView);
	}
}
