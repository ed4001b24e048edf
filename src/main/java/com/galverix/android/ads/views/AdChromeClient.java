package com.galverix.android.ads.views;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galverix.android.ads.util.LogUtil;

/**
 * Logs the ad page's console and closes the ad when the page closes its window.
 */
public class AdChromeClient extends WebChromeClient {
	private final AdWebView webView;

	public AdChromeClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LogUtil.addLog("ad page: " + consoleMessage.message());
		// Returning true marks the message as handled, so the WebView does not log it again.
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		// A page's window.close() takes the same path as an MRAID close.
		webView.getJsBridge().close();
	}
}
