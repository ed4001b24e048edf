/*
 * Full-screen ad that keeps AdController's dialog and web view unchanged and passes each base
 * hook, including display, close as finish, and landing-page start and end, straight to its
 * FullScreenListener.
 */
package com.galverix.android.ads.controller;

import android.app.Activity;

import com.galverix.android.ads.callback.FullScreenListener;
import com.galverix.android.ads.util.EnumUtil;

/**
 * A full-screen ad shown in a dialog over the whole screen.
 */
public class FullScreenController extends AdController {
	private FullScreenListener listener;

	public FullScreenController(Activity activity, String adSpaceId) {
		super(activity, adSpaceId, "fullscreen", EnumUtil.PLACEMENT_TYPES.interstitial);
	}

	public void setListener(FullScreenListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceived() {
		listener.onFsReceived();
	}

	@Override
	protected void onFailed() {
		listener.onFsFailedToReceiveAd();
	}

	@Override
	protected void onClicked() {
		listener.onClickFullScreenAd();
	}

	@Override
	protected void onDisplayed() {
		listener.onDisplayFullScreenAd();
	}

	@Override
	protected void onClosed() {
		// Fires once per shown dialog, whether it was closed by the button, back, the page or the
		// owner.
		listener.onFinishFullScreenAd();
	}

	@Override
	protected void onLandPageStart() {
		listener.onStartFullScreenLandPage();
	}

	@Override
	protected void onLandPageEnd() {
		listener.onEndFullScreenLandpage();
	}
}
