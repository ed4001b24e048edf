/*
 * Connects the ad web view's page life cycle and links to the rest of the ad code. A page start
 * clears the loaded flag and tells the owner. A finished page gets its MRAID placement, features,
 * sizes, positions, state and visibility, then the ready event. mraid: links become
 * JavascriptInterface calls, http and https links count as an ad click and open outside, and the
 * web view handles any other scheme itself.
 */
package com.galverix.android.ads.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galverix.android.ads.listener.JavascriptInterface;
import com.galverix.android.ads.listener.MraidInterface;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the ad web view of its page's loading, gives a loaded page its MRAID start values, turns
 * the page's mraid://command?args links into JavascriptInterface calls and other links into the
 * ad's click.
 */
public class AdWebViewClient extends WebViewClient {
	private final AdWebView webView;

	public AdWebViewClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The flag is cleared before the owner hears of the start.
		webView.setPageLoaded(false);
		webView.notifyLoadStart();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		webView.setPageLoaded(true);
		MraidInterface mraid = webView.getMraidBridge();
		int screenWidth = webView.displayMetrics.widthPixels;
		int screenHeight = webView.displayMetrics.heightPixels;
		int[] location = new int[2];
		// Screen coordinates in pixels, used for both the default and the current position.
		webView.getLocationOnScreen(location);
		mraid.setPlacementType(webView.getPlacementType());
		mraid.setDeviceFeatures();
		mraid.setScreenSize(screenWidth, screenHeight);
		// The maximum size is the whole display, the same as the screen size.
		mraid.setMaxSize(screenWidth, screenHeight);
		mraid.setDefaultPosition(location[0], location[1], webView.getWidth(), webView.getHeight());
		mraid.setCurrentPosition(location[0], location[1], webView.getWidth(), webView.getHeight());
		mraid.setState(EnumUtil.STATES.DEFAULT);
		mraid.setViewable(webView.isShown());
		// Ready goes out only after every property above is set.
		mraid.fireReadyEvent();
		// Device info is injected only for a page loaded with an AdInfo set.
		if (webView.getAdInfo() != null) {
			webView.injectDeviceInfo();
		}
		webView.notifyLoadFinish();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if ("mraid".equals(uri.getScheme())) {
			try {
				runMraidCommand(uri);
			} catch (JSONException e) {
				LogUtil.addErrorLog("bad mraid link " + url);
			}
			// True keeps the web view from navigating to the mraid link, even when its arguments
			// are bad.
			return true;
		}
		if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
			// Returning false lets the web view load other schemes itself.
			return false;
		}
		if (webView.getAdCallback() != null) {
			webView.getAdCallback().onAdClick(url);
		}
		// An http or https link never loads in the ad; it opens in another app. NEW_TASK is needed
		// because the view's context may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		webView.getContext().startActivity(intent);
		return true;
	}

	private void runMraidCommand(Uri uri) throws JSONException {
		JSONObject args = new JSONObject();
		for (String name : uri.getQueryParameterNames()) {
			args.put(name, uri.getQueryParameter(name));
		}
		String json = args.toString();
		// expand, open and playVideo decode their url themselves, so theirs stays encoded once
		String urlJson = new JSONObject(json).put("url", Uri.encode(args.optString("url"))).toString();
		JavascriptInterface bridge = webView.getJsBridge();
		String command = uri.getHost();
		LogUtil.addLog("mraid command " + command + " " + json);
		if ("expand".equals(command)) {
			bridge.expand(urlJson);
		} else if ("resize".equals(command)) {
			bridge.resize();
		} else if ("close".equals(command)) {
			bridge.close();
		} else if ("open".equals(command)) {
			bridge.open(urlJson);
		} else if ("playVideo".equals(command)) {
			bridge.playVideo(urlJson);
		} else if ("createCalendarEvent".equals(command)) {
			bridge.createCalendarEvent(json);
		} else if ("storePicture".equals(command)) {
			// storePicture takes the url already decoded, not the JSON.
			bridge.storePicture(args.optString("url"));
		} else if ("setExpandProperties".equals(command)) {
			bridge.setExpandProperties(json);
		} else if ("setResizeProperties".equals(command)) {
			bridge.setResizeProperties(json);
		} else if ("setOrientationProperties".equals(command)) {
			bridge.setOrientationProperties(json);
		} else {
			// An unknown or missing command goes back to the page as an error event; a missing one
			// shows as "null".
			webView.getMraidBridge().fireErrorEvent("Unknown command", String.valueOf(command));
		}
	}
}
