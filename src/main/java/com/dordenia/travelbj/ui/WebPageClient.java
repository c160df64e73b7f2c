/*
 * Returning true after loadUrl marks each navigation as handled here, so the system never passes
 * the URL on.
 */
package com.dordenia.travelbj.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Opens every link inside the WebView rather than in a browser. */
class WebPageClient extends WebViewClient {

	WebPageClient(WebActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
