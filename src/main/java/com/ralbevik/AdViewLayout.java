package com.ralbevik;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galverix.android.ads.AdConstants;
import com.galverix.android.ads.util.AdUtils;
import com.ralbevik.adapters.SuizongInterfaceAdapter;
import com.ralbevik.b.Ration;
import com.ralbevik.c.MediationLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mediation layout: takes the ad sources of its key from the mediation server in priority
 * order, shows the ad of the first that has one, and rotates to the next when one fails.
 */
public class AdViewLayout extends FrameLayout {
	/**
	 * Runs on the main thread: what shows an ad goes through it.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Ration> sources = new ArrayList<Ration>();
	private int current = -1;

	public AdViewLayout(Context context, final String key) {
		super(context);
		// The config is fetched off the main thread, so the constructor returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray list = new JSONObject(AdUtils.httpGet(AdConstants.adServerUrl + "/config?key="
							+ URLEncoder.encode(key, "UTF-8"))).getJSONArray("sources");
					for (int i = 0; i < list.length(); i++) {
						JSONObject source = list.getJSONObject(i);
						sources.add(new Ration(source.getString("type"), source.getString("key")));
					}
				} catch (Exception e) {
					MediationLog.log("no ad sources for " + key + ": " + e);
				}
				// Called even when the fetch fails, and with no sources it only logs "no ad source
				// left".
				next();
			}
		}, "[AdViewLayout] config").start();
	}

	/**
	 * Moves to the next ad source after the given seconds, off the main thread.
	 */
	public void rotateThreadedPri(final int delaySeconds) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The seconds are taken as a long, so a delay of 30 sleeps 30000 ms without
					// int overflow.
					Thread.sleep(delaySeconds * 1000L);
					next();
				} catch (InterruptedException e) {
					MediationLog.log("rotation stopped");
				}
			}
		}, "[AdViewLayout] rotate").start();
	}

	/**
	 * Synchronized because the config thread and the rotate threads all call it.
	 */
	private synchronized void next() {
		// current starts at -1, so the first call takes source 0.
		current++;
		if (current >= sources.size()) {
			MediationLog.log("no ad source left");
			return;
		}
		Ration source = sources.get(current);
		if ("suizong".equals(source.type)) {
			new SuizongInterfaceAdapter(this, source).handle();
		} else {
			MediationLog.log("unknown ad source " + source.type);
			// An unknown type is skipped straight away, recursing into the next source.
			next();
		}
	}
}
