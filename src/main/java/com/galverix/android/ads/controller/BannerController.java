/*
 * Banner form of AdController: each received ad's web view replaces the AdView's content in a
 * frame sized from the reference size times screen density, and the BannerCallback hears received,
 * failed and click. After every receive or failure, scheduleRefresh posts start again after
 * refreshTime seconds, unless paused, stopped or refreshTime is 0 or less. pause cancels the
 * refresh, and resume schedules a full interval anew.
 */
package com.galverix.android.ads.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galverix.android.ads.api.AdView;
import com.galverix.android.ads.callback.BannerCallback;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.views.AdWebView;

/**
 * Shows a banner inside its AdView at the reference size, in a frame that an expand close button
 * can sit on top of, and asks for a new one every refresh time, except while paused.
 */
public class BannerController extends AdController {
	private final AdView adView;
	private BannerCallback listener;
	/**
	 * Defaults: a new banner every 30 seconds, at 320 × 50 dp.
	 */
	private int refreshTime = 30;
	private int referenceWidth = 320;
	private int referenceHeight = 50;
	private boolean paused;
	/**
	 * The web view on screen. start replaces webView with the next request's view before its
	 * answer, so pause and resume act on this one, not on webView.
	 */
	private AdWebView shown;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			start();
		}
	};

	public BannerController(Context context, String adSpaceId, AdView adView) {
		super(context, adSpaceId, "banner", EnumUtil.PLACEMENT_TYPES.inline);
		this.adView = adView;
	}

	public void setListener(BannerCallback listener) {
		this.listener = listener;
	}

	/**
	 * Seconds between two banners; 0 or less shows one banner for good.
	 */
	public void setRefreshTime(int seconds) {
		refreshTime = seconds;
	}

	public void setReferenceSize(int width, int height) {
		referenceWidth = width;
		referenceHeight = height;
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(refresh);
		if (shown != null) {
			shown.onPause();
			shown.notifyPause();
		}
	}

	public void resume() {
		if (paused) {
			paused = false;
			if (shown != null) {
				shown.onResume();
				shown.notifyResume();
			}
			scheduleRefresh();
		}
	}

	private void scheduleRefresh() {
		handler.removeCallbacks(refresh);
		if (!paused && !stopped && refreshTime > 0) {
			// For example, 30 seconds posts the refresh 30000 ms later; the long multiply keeps
			// large values from overflowing.
			handler.postDelayed(refresh, refreshTime * 1000L);
		}
	}

	@Override
	protected void onReceived() {
		float density = context.getResources().getDisplayMetrics().density;
		FrameLayout frame = new FrameLayout(context);
		// At density 2.0 the default 320 × 50 becomes 640 × 100 pixels.
		frame.addView(webView, new FrameLayout.LayoutParams(Math.round(referenceWidth * density),
				Math.round(referenceHeight * density)));
		// The old banner is removed only once a new one has arrived, so it stays visible while the
		// next one loads.
		adView.removeAllViews();
		adView.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		shown = webView;
		// setListener must have been called before any answer arrives; the refresh is scheduled
		// only after the listener hears the ad.
		listener.onBannerReceived();
		scheduleRefresh();
	}

	@Override
	protected void onFailed() {
		listener.onBannerFailedToReceiveAd();
		// A failure also retries after a full interval.
		scheduleRefresh();
	}

	@Override
	protected void onClicked() {
		listener.onClickBanner();
	}
}
