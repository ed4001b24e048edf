/*
 * Builds a javascript: URL that fires the page's sharefinish event if the page defines
 * sdkDeviceInfo, and loads it on the web view's thread.
 */
package com.galverix.android.share.adapter;

import android.webkit.WebView;

/**
 * Tells the ad page that started a share how it ended.
 */
public class AdchinaBaseAdapter {
	private final WebView webView;

	public AdchinaBaseAdapter(WebView webView) {
		this.webView = webView;
	}

	public void sendShareFinish(boolean success, String shareType, String message) {
		// The message's single quotes are escaped so they cannot close its quoted string.
		final String js = String.format(
				"javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('sharefinish',{type:'sharefinish',result:'%s',sharetype:'%s',msg:'%s'})}",
				success ? "success" : "failure", shareType, message.replace("'", "\\'"));
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js);
			}
		});
	}
}
