/*
 * Holds a banner's WebView and state context, which the ad manager sets, and lets the banner be
 * dismissed.
 */
package com.ralsavia.reader.advertising;

import android.webkit.WebView;

public interface AdvBanner {
	WebView getWebView();
	void setWebView(WebView webView);
	void setStateContext(AdvStateContext bannerCtx);
	AdvStateContext getStateContext();
	void dismiss();
}
