package com.galverix.android.ads.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;

/**
 * Follows the screen's orientation under an ad web view: tells the page the new screen size and
 * the view's event listener the new orientation.
 */
public class OrientationListener extends OrientationEventListener {
	private final AdWebView webView;
	private final Context context;

	public OrientationListener(AdWebView webView, Context context) {
		super(context);
		this.webView = webView;
		this.context = context;
	}

	@Override
	public void onOrientationChanged(int degrees) {
		// The degrees are not used; only a change of the configuration's orientation is passed on.
		int orientation = context.getResources().getConfiguration().orientation;
		// The listener fires often, so comparing with the stored orientation passes each change on
		// once.
		if (orientation != webView.orientation) {
			webView.orientation = orientation;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			webView.getMraidBridge().setScreenSize(metrics.widthPixels, metrics.heightPixels);
			webView.notifyOrientationChanged(orientation);
		}
	}
}
