/*
 * Base of the four ad controllers. start builds a fresh AdWebView, registers this object as its
 * request, response, lifecycle and click callback, and asks AdManager for an ad of the space and
 * type. The answer arrives as onAdReceived or onRequestFailed, which subclasses turn into their
 * own listener calls through onReceived and onFailed. show wraps the subclass's content view in a
 * full-screen dialog with a loading image and a close button. close tears it down and tells the
 * owner once. Calls from the page go through the pageCalls proxy and are replayed on the main
 * looper's handler.
 */
package com.galverix.android.ads.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.callback.AdLifecycle;
import com.galverix.android.ads.callback.AdRequestCallback;
import com.galverix.android.ads.callback.AdResponseCallback;
import com.galverix.android.ads.listener.AdCallbackListener;
import com.galverix.android.ads.listener.AdWebOldSdkListener;
import com.galverix.android.ads.model.AdInfo;
import com.galverix.android.ads.util.AdUtils;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.util.LogUtil;
import com.galverix.android.ads.views.AdWebView;
import com.galverix.android.ads.views.GifImageView;
import com.galverix.android.share.adapter.AdchinaBaseAdapter;
import com.galverix.android.share.util.WXAdChina;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the four ad controllers share: the request through an AdWebView, the full-screen dialog
 * with its close button and loading image, and the page's calls (AdWebOldSdkListener).
 */
public abstract class AdController implements AdWebOldSdkListener, AdRequestCallback, AdResponseCallback,
		AdLifecycle, AdCallbackListener {
	private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected final Context context;
	private final String adSpaceId;
	private final String type;
	private final EnumUtil.PLACEMENT_TYPES placementType;
	/**
	 * On the main looper: page calls, blow levels and a banner's refresh all run through it, and
	 * stop removes every message it has pending.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected AdWebView webView;
	protected AdInfo adInfo;
	/**
	 * The page can finish loading before show, so show checks this flag and hides the loading
	 * image at once.
	 */
	private boolean pageLoaded;
	private boolean onLandPage;
	/**
	 * Non-null exactly while this controller's dialog is up; show refuses a second dialog, and
	 * close acts once.
	 */
	private Dialog dialog;
	private GifImageView loadingView;
	/**
	 * Volatile because the recording thread polls it while the main thread sets it.
	 */
	private volatile boolean blowing;
	protected boolean stopped;
	/**
	 * Fallback description for share when the page's share data has none.
	 */
	private String shareContent = "";
	/**
	 * The page calls on the web view's JavaBridge thread; each call's action runs on the main
	 * thread.
	 */
	private final AdWebOldSdkListener pageCalls = (AdWebOldSdkListener) Proxy.newProxyInstance(
			AdWebOldSdkListener.class.getClassLoader(), new Class<?>[] { AdWebOldSdkListener.class },
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, final Method method, final Object[] args) {
					// The proxy returns before the action runs, so the page's call never waits on
					// the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Invokes the same listener method on this controller with the
								// page's arguments. Any failure, including one thrown inside the
								// method, is rethrown unchecked on the main thread.
								method.invoke(AdController.this, args);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
					return null;
				}
			});

	/**
	 * Package-private, so only the controllers in this package extend it.
	 */
	AdController(Context context, String adSpaceId, String type, EnumUtil.PLACEMENT_TYPES placementType) {
		this.context = context;
		this.adSpaceId = adSpaceId;
		this.type = type;
		this.placementType = placementType;
	}

	protected abstract void onReceived();

	protected abstract void onFailed();

	protected abstract void onClicked();

	/**
	 * Optional hooks that do nothing unless a subclass overrides them.
	 */
	protected void onDisplayed() {
	}

	protected void onClosed() {
	}

	protected void onLandPageStart() {
	}

	protected void onLandPageEnd() {
	}

	/**
	 * Asks for a new ad in a new web view; a request still under way is no longer heard.
	 */
	public void start() {
		// Clearing stopped lets a banner schedule refreshes again once this request is answered.
		stopped = false;
		// Unhooks the previous web view's request and response callbacks before replacing it, so a
		// late answer to the old request is not treated as this one.
		forget();
		webView = new AdWebView(context);
		webView.setPlacementType(placementType);
		webView.setPlacementId(adSpaceId);
		webView.setAdSlotId(adSpaceId);
		webView.setRequestCallback(this);
		webView.setResponseCallback(this);
		webView.setLifecycle(this);
		webView.setAdCallback(this);
		webView.setOldSdkListener(pageCalls);
		// Software layer when AdManager reports that hardware acceleration can't be used.
		if (!AdManager.isCanHardWare()) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The result arrives later through onAdReceived or onRequestFailed.
		webView.getAdManager().requestAd(adSpaceId, type);
	}

	/**
	 * Nothing is shown, and a banner does not refresh, until a new start has received an ad.
	 */
	public void stop() {
		stopped = true;
		adInfo = null;
		// Drops queued page calls, pending blow levels and a banner's scheduled refresh.
		handler.removeCallbacksAndMessages(null);
		forget();
		if (dialog != null) {
			// Dismissed directly rather than through close, so the owner hears no onClosed on
			// stop.
			dialog.dismiss();
			dialog = null;
		}
	}

	private void forget() {
		endblow();
		if (webView != null) {
			webView.setRequestCallback(null);
			webView.setResponseCallback(null);
			webView.stopSensors();
		}
	}

	/**
	 * Shows the received ad in a full-screen dialog, with the loading image until its page has
	 * loaded and a close button.
	 */
	public void show() {
		// There is nothing to show before onAdReceived, after a close or stop, or while a dialog
		// is already up.
		if (adInfo == null || dialog != null) {
			LogUtil.addErrorLog("no ad to show for " + adSpaceId);
			return;
		}
		FrameLayout root = new FrameLayout(context);
		// Both the view and its size come from subclass hooks: the video controller swaps in a
		// VideoView, and the interstitial controller centres the content at the page's size.
		root.addView(content(), contentParams());
		loadingView = new GifImageView(context);
		// A resource id of 0 means none was set, so the default GIF asset is loaded instead.
		if (AdManager.getLoadingImg() != 0) {
			loadingView.setImageResource(AdManager.getLoadingImg());
		} else {
			try {
				loadingView.setGifStream(context.getAssets().open(AdManager.getDefaultLoadingGifPath()));
			} catch (Exception e) {
				LogUtil.addErrorLog("no loading image");
			}
		}
		root.addView(loadingView, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
		if (pageLoaded) {
			hideLoading();
		}
		root.addView(closeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		}), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.RIGHT));
		dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(root);
		// Back cancels the dialog; routing it through close makes the owner hear the close just as
		// with the button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				close();
			}
		});
		dialog.show();
		onDisplayed();
	}

	protected View content() {
		return webView;
	}

	protected FrameLayout.LayoutParams contentParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Dismisses the dialog; its owner hears the close once. A shown ad is not shown again.
	 */
	public void close() {
		// The dialog check turns repeat calls into no-ops, whether they come from the button,
		// back, the page's close or the end of a video.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			// Clearing adInfo makes show refuse until a new start has received another ad.
			adInfo = null;
			forget();
			onClosed();
		}
	}

	protected ImageView closeButton(View.OnClickListener listener) {
		ImageView button = new ImageView(context);
		try {
			// If the asset is missing, the button has no image but still closes on click.
			InputStream in = context.getAssets().open(AdManager.getDefaultCloseImgPath());
			button.setImageBitmap(BitmapFactory.decodeStream(in));
			AdUtils.closeInputStream(in);
		} catch (Exception e) {
			LogUtil.addErrorLog("no close image");
		}
		button.setOnClickListener(listener);
		return button;
	}

	protected void hideLoading() {
		if (loadingView != null) {
			loadingView.stopGif();
			loadingView.setVisibility(View.GONE);
		}
	}

	protected void open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the browser start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// AdRequestCallback and AdResponseCallback

	@Override
	public void onRequestFailed(String message) {
		onFailed();
	}

	@Override
	public void onAdReceived(AdInfo adInfo) {
		this.adInfo = adInfo;
		onReceived();
	}

	// AdLifecycle

	@Override
	public void onLoadStart() {
		// A new page load shows the loading image's state as unloaded again.
		pageLoaded = false;
	}

	@Override
	public void onLoadFinish() {
		pageLoaded = true;
		hideLoading();
	}

	/**
	 * With AdManager's expand toolbar on, an expanded ad gets a close button on top, at the top
	 * right, that collapses it.
	 */
	@Override
	public void onExpand() {
		// The button only goes in when the web view sits in a ViewGroup, such as the banner's
		// frame. On click it removes itself first, then has the bridge collapse the ad.
		if (AdManager.isExpanded() && webView.getParent() instanceof ViewGroup) {
			final ViewGroup parent = (ViewGroup) webView.getParent();
			parent.addView(closeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parent.removeView(v);
					webView.getJsBridge().close();
				}
			}), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.RIGHT));
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onClose() {
		// The page's close goes through the same close as the button and back, so the owner still
		// hears it once.
		close();
	}

	// AdCallbackListener

	@Override
	public void onAdClick(String url) {
		onClicked();
	}

	// AdWebOldSdkListener: the page's calls

	private static String urlOf(String json) {
		// Accepts either a JSON object or a bare string: '{"url":"X"}' gives X, a JSON object
		// without "url" gives "", and text that isn't JSON is returned as it is.
		try {
			return new JSONObject(json).optString("url");
		} catch (JSONException e) {
			return json;
		}
	}

	@Override
	public void openbysystem(String json) {
		open(urlOf(json));
	}

	@Override
	public void loadsdkinfo(String json) {
		webView.injectDeviceInfo();
	}

	@Override
	public void addbookmark(String json) {
		try {
			JSONObject bookmark = new JSONObject(json);
			Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("content://browser/bookmarks"))
					.putExtra("title", bookmark.optString("title")).putExtra("url", bookmark.optString("url"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("bookmark not added: " + e.getMessage());
		}
	}

	@Override
	public void addcalendar(String json) {
		webView.getJsBridge().createCalendarEvent(json);
	}

	@Override
	public void addpicture(String json) {
		webView.getJsBridge().storePicture(urlOf(json));
	}

	/**
	 * GETs, off the main thread, the "url" or each of the "urls" the page names.
	 */
	private void track(String json) {
		// Collects "url" first, then each entry of "urls": '{"url":"A","urls":["B","C"]}' gives A,
		// B, C. A missing "url" adds "", which the loop skips. Text that isn't JSON is taken as a
		// single address.
		final JSONArray urls = new JSONArray();
		try {
			JSONObject tracking = new JSONObject(json);
			urls.put(tracking.optString("url"));
			JSONArray more = tracking.optJSONArray("urls");
			for (int i = 0; more != null && i < more.length(); i++) {
				urls.put(more.getString(i));
			}
		} catch (JSONException e) {
			urls.put(json);
		}
		// Each call starts its own thread, so the network GETs stay off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < urls.length(); i++) {
					String url = urls.optString(i);
					try {
						if (url.length() > 0) {
							AdUtils.httpGet(url);
						}
					} catch (Exception e) {
						LogUtil.addErrorLog("tracking failed: " + url);
					}
				}
			}
		}, "[AdController] track").start();
	}

	@Override
	public void actevt(String json) {
		track(json);
	}

	@Override
	public void adClick(String json) {
		// The tracking GETs are started before the click is reported to the owner.
		track(json);
		onClicked();
	}

	@Override
	public void openvideo(String json) {
		webView.getJsBridge().playVideo(json);
	}

	@Override
	public void openweb(String json) {
		// The landing page loads in the same web view, and closeweb ends it.
		onLandPage = true;
		onLandPageStart();
		webView.loadUrl(urlOf(json));
	}

	@Override
	public void closeweb(String json) {
		// onLandPageEnd fires only for a landing page that openweb started, and only once.
		if (onLandPage) {
			onLandPage = false;
			onLandPageEnd();
		}
		webView.getJsBridge().close();
	}

	/**
	 * Shares to WeChat: type 1 to a chat, type 2 to the moments; WXAdChina hears the answer.
	 */
	@Override
	public void share(String json) {
		try {
			JSONObject share = new JSONObject(json);
			// optInt gives 0 when "type" is missing, which, not being 2, shares to a chat.
			int shareType = share.optInt("type");
			WXAdChina.appId = share.optString("appid");
			WXAdChina.setShareType(shareType);
			AdchinaBaseAdapter adapter = new AdchinaBaseAdapter(webView);
			WXAdChina.setShareAdapter(adapter);
			IWXAPI api = WXAPIFactory.createWXAPI(context, WXAdChina.appId, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.title = share.optString("title");
			// The page's own description wins; otherwise the text from setShareContent is used.
			req.description = share.optString("description", shareContent);
			req.webpageUrl = share.optString("url");
			req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// sendReq returning false is reported to the adapter as a failed share of this type.
			if (!api.sendReq(req)) {
				adapter.sendShareFinish(false, String.valueOf(shareType), "WeChat is not installed");
			}
		} catch (JSONException e) {
			LogUtil.addErrorLog("share: " + e.getMessage());
		}
	}

	@Override
	public void setShareContent(String json) {
		shareContent = json;
		LogUtil.addLog("share content set: " + json);
	}

	@Override
	public void opensensor() {
		webView.startSensors();
	}

	@Override
	public void closesensor() {
		webView.stopSensors();
	}

	/**
	 * Sends the microphone's level in decibels to the page every 100 ms until endblow.
	 */
	@Override
	public void startblow() {
		// Only one recording thread at a time; a second startblow before endblow does nothing.
		if (blowing) {
			return;
		}
		blowing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				short[] samples = new short[size];
				recorder.startRecording();
				try {
					while (blowing) {
						int n = recorder.read(samples, 0, samples.length);
						double power = 0;
						for (int i = 0; i < n; i++) {
							power += samples[i] * samples[i];
						}
						// The level is round(10 × log10(1 + mean square)). Silence gives 0, and a
						// mean square of 999 gives 10 × log10(1000) = 30. Math.max keeps a read of
						// 0 or fewer samples from dividing by zero; it then yields 0.
						final String level = String.valueOf(Math.round(10 * Math.log10(1 + power / Math.max(n, 1))));
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Checked again on the main thread, so a level queued before
								// endblow is not sent after it.
								if (blowing) {
									webView.fireBlowEvent(level);
								}
							}
						});
						// Roughly 100 ms between reads, plus the time each read takes.
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					blowing = false;
				} finally {
					// The recorder is stopped and released whether the loop ended by endblow or by
					// an interrupt.
					recorder.stop();
					recorder.release();
				}
			}
		}, "[AdController] blow").start();
	}

	@Override
	public void endblow() {
		// The recording thread sees this at its next loop check and ends; forget, and so start,
		// stop and close, also ends it.
		blowing = false;
	}

	@Override
	public void supports() {
		webView.sendSensorSupport();
	}
}
