/*
 * Acts as a main-thread Handler for an ad web view. requestAd fetches the ad JSON on a worker
 * thread and posts back either showAd or the failure callback. handleMessage turns numbered
 * messages with Bundle arguments into view changes such as resize, expand, open, video, calendar,
 * picture, error and orientation, and reports results through MraidInterface. defaultWidth and
 * defaultHeight hold the layout size from before the first resize or expand so that close can
 * restore it. showAd sets the AdInfo before loading the page, which lets the page-finished step
 * inject device info.
 */
package com.galverix.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galverix.android.ads.AdConstants;
import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.callback.AdRequestCallback;
import com.galverix.android.ads.callback.AdResponseCallback;
import com.galverix.android.ads.listener.MraidBridge;
import com.galverix.android.ads.listener.MraidInterface;
import com.galverix.android.ads.model.AdInfo;
import com.galverix.android.ads.util.AdUtils;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.util.LogUtil;

import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The ad web view's handler: requests its ad from the ad server off the main thread, and carries
 * out on the main thread what the page asks through JavascriptInterface, answering it through
 * MraidInterface.
 */
public class AdWebViewManager extends Handler {
	private final Context context;
	private final AdWebView webView;
	private AdRequestCallback requestCallback;
	private AdResponseCallback responseCallback;
	/**
	 * Captured only while the ad is neither expanded nor resized, so a second expand keeps the
	 * first size.
	 */
	private int defaultWidth;
	private int defaultHeight;

	public AdWebViewManager(Context context, AdWebView webView) {
		// Binding to the main looper makes handleMessage and every posted Runnable run on the UI
		// thread.
		super(Looper.getMainLooper());
		this.context = context;
		this.webView = webView;
		if (!TextUtils.isEmpty(AdManager.getPhoneUA())) {
			webView.getSettings().setUserAgentString(AdManager.getPhoneUA());
		}
	}

	public void setRequestCallback(AdRequestCallback requestCallback) {
		this.requestCallback = requestCallback;
	}

	public void setResponseCallback(AdResponseCallback responseCallback) {
		this.responseCallback = responseCallback;
	}

	/**
	 * Asks the ad server for an ad of this space and type; the ad's page is loaded and the
	 * callbacks hear the answer on the main thread.
	 */
	public void requestAd(final String adSpaceId, final String type) {
		// Runs on the calling thread before the worker reads the shared coordinates.
		updateLocation();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String failure;
				try {
					// Only adSpaceId is URL-encoded; type and the coordinates go in as they are.
					String url = AdConstants.adServerUrl + "/ad?adspace=" + URLEncoder.encode(adSpaceId, "UTF-8")
							+ "&type=" + type + "&lat=" + AdConstants.latitude + "&lng=" + AdConstants.longitude;
					final JSONObject json = new JSONObject(AdUtils.httpGet(url));
					// Status "1" means an ad came back; any other or missing status falls through
					// to the failure path with msg, or "no ad".
					if ("1".equals(json.optString("status"))) {
						post(new Runnable() {
							@Override
							public void run() {
								showAd(new AdInfo(json));
							}
						});
						// Returning here keeps a successful answer from also reaching the failure
						// callback.
						return;
					}
					failure = json.optString("msg", "no ad");
				} catch (Exception e) {
					// Network, non-200 and JSON errors all end here with the exception text.
					failure = "ad request failed: " + e;
				}
				final String message = failure;
				post(new Runnable() {
					@Override
					public void run() {
						LogUtil.addErrorLog(message);
						if (requestCallback != null) {
							requestCallback.onRequestFailed(message);
						}
					}
				});
			}
		}, "[AdWebViewManager] requestAd").start();
	}

	private void updateLocation() {
		LocationManager locationManager = AdManager.getLocationManager();
		if (AdManager.isEnableLbs() && locationManager != null) {
			try {
				// GPS is tried first and then the network provider; with neither, the previous
				// coordinates stay.
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location == null) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (location != null) {
					AdConstants.latitude = location.getLatitude();
					AdConstants.longitude = location.getLongitude();
				}
			} catch (SecurityException e) {
				LogUtil.addErrorLog("no location permission");
			}
		}
	}

	private void showAd(AdInfo adInfo) {
		// Set before the load so the page-finished step sees it and injects device info.
		webView.setAdInfo(adInfo);
		webView.setJsEnabled(true);
		// The server root is the base URL, so relative links in the creative resolve against the
		// ad server.
		webView.loadDataWithBaseURL(AdConstants.adServerUrl + "/", adInfo.getHtml(), "text/html", "utf-8", null);
		if (responseCallback != null) {
			// The callback hears the ad once loading has started, not when the page has finished.
			responseCallback.onAdReceived(adInfo);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		MraidInterface mraid = webView.getMraidBridge();
		switch (msg.what) {
		// Resize: the offsets move the view by translation; width and height are in dp.
		case 1000:
			webView.setTranslationX(px(data.getString("offsetX")));
			webView.setTranslationY(px(data.getString("offsetY")));
			setSize(px(data.getString("width")), px(data.getString("height")));
			// The state changes after setSize, which still reads the old state when it saves the
			// default size.
			changeState(EnumUtil.STATES.resized);
			break;
		case 1001:
			close();
			break;
		case 1004:
			String url = data.getString("expand.Url");
			if (url != null) {
				webView.loadUrl(url);
			}
			int width = px(data.getString("width"));
			int height = px(data.getString("height"));
			// A missing or zero size fills the parent, so expanding with no size takes the whole
			// container.
			setSize(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
					height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
			changeState(EnumUtil.STATES.expanded);
			webView.notifyExpand();
			break;
		case 1006:
			String target = data.getString("open.Url");
			String system = data.getString("open.Type");
			// Only "true" or "1" opens the link outside; otherwise it loads in the ad view. Both
			// count as a click.
			if ("true".equals(system) || "1".equals(system)) {
				startView(Uri.parse(target), null);
			} else {
				webView.loadUrl(target);
			}
			if (webView.getAdCallback() != null) {
				webView.getAdCallback().onAdClick(target);
			}
			break;
		case 1007:
			startView(Uri.parse(data.getString("playback.Url")), "video/*");
			break;
		case 1008:
			addCalendarEvent(data, mraid);
			break;
		case MraidBridge.MRAID_CREATE_PHOTO_EVENT:
			storePicture(data.getString("photo.url"), mraid);
			break;
		case 1010:
			mraid.fireErrorEvent(data.getString("error.Message"), data.getString("error.Action"));
			break;
		case 1011:
			setOrientation(data);
			break;
		default:
			break;
		}
	}

	private int px(String dp) {
		// Converts a dp string to pixels: "100" at density 2.75 gives 275. Null or empty gives 0;
		// non-digits throw NumberFormatException.
		return TextUtils.isEmpty(dp) ? 0
				: Math.round(Integer.parseInt(dp) * context.getResources().getDisplayMetrics().density);
	}

	private void setSize(int width, int height) {
		ViewGroup.LayoutParams params = webView.getLayoutParams();
		if (params == null) {
			// A view not yet laid out gets new FrameLayout params with the requested size.
			params = new FrameLayout.LayoutParams(width, height);
		}
		if (webView.getMraidBridge().getState() != EnumUtil.STATES.expanded
				&& webView.getMraidBridge().getState() != EnumUtil.STATES.resized) {
			defaultWidth = params.width;
			defaultHeight = params.height;
		}
		params.width = width;
		params.height = height;
		webView.setLayoutParams(params);
	}

	private void changeState(EnumUtil.STATES state) {
		// The state is set before the event fires, so a handler that reads it sees the new state.
		webView.getMraidBridge().setState(state);
		webView.getMraidBridge().fireStateChangeEvent(state);
	}

	/**
	 * An expanded or resized ad goes back to its default size; a default one is hidden, and its
	 * owner hears the close.
	 */
	private void close() {
		EnumUtil.STATES state = webView.getMraidBridge().getState();
		if (state == EnumUtil.STATES.expanded || state == EnumUtil.STATES.resized) {
			webView.setTranslationX(0);
			webView.setTranslationY(0);
			// Restores the size setSize saved before the first resize or expand.
			setSize(defaultWidth, defaultHeight);
			changeState(EnumUtil.STATES.DEFAULT);
		} else {
			// In any other state the ad is hidden rather than resized.
			webView.setVisibility(android.view.View.GONE);
			changeState(EnumUtil.STATES.hidden);
			webView.notifyClose();
		}
	}

	private void startView(Uri uri, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Times come as W3C dates ("2024-03-24T09:00-08:00", with or without seconds) or as
	 * milliseconds.
	 */
	private static long parseTime(String value) {
		// Makes the zone readable for the Z pattern: "Z" becomes "+0000" and "T09:00-08:00"
		// becomes "T09:00-0800".
		String time = value.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		for (String pattern : new String[] { "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ssZ" }) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(time, position);
			// The whole string must parse, so the minutes-only pattern cannot accept a time with
			// seconds. Non-lenient parsing rejects out-of-range fields.
			if (date != null && position.getIndex() == time.length()) {
				return date.getTime();
			}
		}
		// Anything neither pattern reads must be a millisecond count, or NumberFormatException
		// reaches the caller's catch.
		return Long.parseLong(value);
	}

	private void addCalendarEvent(Bundle data, MraidInterface mraid) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.Events.TITLE, data.getString("summary"))
					.putExtra(CalendarContract.Events.DESCRIPTION, data.getString("description"))
					.putExtra(CalendarContract.Events.EVENT_LOCATION, data.getString("location"))
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseTime(data.getString("start")));
			// The end time is optional; without it the calendar app chooses.
			if (!TextUtils.isEmpty(data.getString("end"))) {
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseTime(data.getString("end")));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// Success means the insert screen was started, not that the user saved the event.
			mraid.fireCalendarAddedEvent(true);
		} catch (Exception e) {
			// A missing start or no calendar app also lands here, sending an error event and a
			// false result.
			mraid.fireErrorEvent("Calendar event not added: " + e.getMessage(), "createCalendarEvent");
			mraid.fireCalendarAddedEvent(false);
		}
	}

	private void storePicture(final String url, final MraidInterface mraid) {
		// A missing url is answered at once, on the main thread, without starting a thread.
		if (url == null) {
			mraid.fireErrorEvent("No picture url", "storePicture");
			mraid.firePictureAddedEvent(false);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean stored = MraidBridge.storePicture(context, webView.getJsBridge(), url);
				// The download runs off the main thread; its result is posted back so the page
				// event fires on the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						mraid.firePictureAddedEvent(stored);
					}
				});
			}
		}, "[AdWebViewManager] storePicture").start();
	}

	private void setOrientation(Bundle data) {
		EnumUtil.FORCE_ORIENTATION_PROPERTIES force = MraidInterface
				.get_force_orientation_properties__by_name(data.getString("forceOrientation"));
		int requested;
		// forceOrientation wins over allowOrientationChange.
		if (force == EnumUtil.FORCE_ORIENTATION_PROPERTIES.portrait) {
			requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (force == EnumUtil.FORCE_ORIENTATION_PROPERTIES.landscape) {
			requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if ("false".equals(data.getString("allowOrientationChange"))) {
			// Only the exact string "false" locks the current orientation.
			requested = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
		} else {
			requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		// Kept even when the context is not an Activity and nothing can be applied.
		webView.pendingOrientation = requested;
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(requested);
		}
	}
}
