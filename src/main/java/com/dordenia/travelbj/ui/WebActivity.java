/*
 * Shows a web page in a WebView under a title bar, taking the address and title from the intent
 * extras. The two static starters fill EXTRA_URL and EXTRA_TITLE. One uses a fixed address and an
 * empty title, and the other uses a given ticket order address. onCreate shows a loading dialog,
 * sets up the WebView with JavaScript enabled and loads the page. An empty address closes the
 * activity at once.
 */
package com.dordenia.travelbj.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordenia.travelbj.R;

public class WebActivity extends Activity implements OnClickListener {
	WebView webView;
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	LoadingDialog loadingDialog;

	/**
	 * Opens the fixed address built into this method with an empty title.
	 */
	public static void startDefault(Context context) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(EXTRA_TITLE, "");
		intent.putExtra(EXTRA_URL, "http://app.example/m/mianze");
		context.startActivity(intent);
	}

	/**
	 * The title is fixed and url is passed through unchanged.
	 */
	public static void startWithTicketOrder(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(EXTRA_TITLE, "订门票");
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		String url = getIntent().getStringExtra(EXTRA_URL);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		TextView titleText = (TextView) findViewById(R.id.web_title);
		titleText.setText(title);
		// A null or empty URL dismisses the dialog and finishes, so neither the WebView nor the
		// return button is set up.
		if (!TextUtils.isEmpty(url)) {
			webView = (WebView) findViewById(R.id.web_lay);
			webView.setWebChromeClient(new WebProgressClient(this));
			webView.setWebViewClient(new WebPageClient(this));
			// clearCache(true) also deletes cached files on disk, and clearHistory drops earlier
			// back entries, so each opening starts without earlier pages.
			webView.clearCache(true);
			webView.clearHistory();
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.loadUrl(url);
			findViewById(R.id.bt_return).setOnClickListener(this);
			// removeJavascriptInterface exists only from API 11, so older devices skip the call.
			if (Build.VERSION.SDK_INT >= 11) {
				removeUnsafeJsInterfaces();
			}
		} else {
			loadingDialog.dismiss();
			finish();
		}
	}

	@TargetApi(11)
	private void removeUnsafeJsInterfaces() {
		// The three named interfaces are removed from this WebView after loadUrl has been called.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public void onClick(View v) {
		// Only bt_return is handled. It is registered only when a URL was present.
		switch (v.getId()) {
		case R.id.bt_return:
			this.finish();
			break;
		}
	}
}
