/*
 * Interstitial that shares AdController's dialog and passes each base hook on to its
 * InterstitialCallback; the one change is that the web view is centred at the page's own size
 * instead of filling the screen.
 */
package com.galverix.android.ads.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.galverix.android.ads.callback.InterstitialCallback;
import com.galverix.android.ads.util.EnumUtil;

/**
 * An interstitial: the ad at the size its page set in its expand properties (300 x 250 without
 * them), centred over a dimmed screen.
 */
public class InterstitialController extends AdController {
	private InterstitialCallback listener;

	public InterstitialController(Activity activity, String adSpaceId) {
		super(activity, adSpaceId, "interstitial", EnumUtil.PLACEMENT_TYPES.interstitial);
	}

	public void setListener(InterstitialCallback listener) {
		this.listener = listener;
	}

	@Override
	protected FrameLayout.LayoutParams contentParams() {
		// The bundle's "width" and "height" are strings in dp: "320" and "480" at density 1.5 give
		// 480 × 720 pixels. Without a bundle the size is 300 × 250 dp.
		Bundle size = webView.getJsBridge().getItstBundler();
		float density = context.getResources().getDisplayMetrics().density;
		// Each value must parse as an integer; Integer.parseInt throws otherwise.
		int width = size != null ? Integer.parseInt(size.getString("width")) : 300;
		int height = size != null ? Integer.parseInt(size.getString("height")) : 250;
		return new FrameLayout.LayoutParams(Math.round(width * density), Math.round(height * density), Gravity.CENTER);
	}

	@Override
	protected void onReceived() {
		listener.onReceivedItstAd();
	}

	@Override
	protected void onFailed() {
		listener.onFailedToReceiveItstAd();
	}

	@Override
	protected void onClicked() {
		listener.onClickItst();
	}

	@Override
	protected void onDisplayed() {
		listener.onDisplayItst();
	}

	@Override
	protected void onClosed() {
		// AdVendor restarts the interstitial on this, so a new ad is requested after each close.
		listener.onCloseItst();
	}
}
