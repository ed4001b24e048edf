/*
 * Serves one Suizong source for the mediation layout: handle starts FetchSuizongADRunnable on a
 * new thread, requestSuizongAD loads the ad for a key from the ad server into suizongAD, and
 * displaySuizongAD swaps the layout's views for a clickable text view of that ad.
 */
package com.ralbevik.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galverix.android.ads.AdConstants;
import com.galverix.android.ads.util.AdUtils;
import com.ralbevik.AdViewLayout;
import com.ralbevik.b.Ration;
import com.ralbevik.c.MediationLog;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The Suizong source of the mediation: fetches its ad off the main thread and shows it in the
 * layout, or has the layout rotate on.
 */
public class SuizongInterfaceAdapter {

	/**
	 * A Suizong ad; only status "1" is one.
	 */
	static class SuizongAD {
		/**
		 * A failed request keeps these defaults, so its ad has status "0".
		 */
		String status = "0";
		String title = "";
		String text = "";
		String clickUrl = "";
	}

	/**
	 * Held weakly so the adapter does not keep a discarded layout alive; display then returns
	 * without doing anything.
	 */
	final WeakReference<AdViewLayout> adViewLayoutReference;
	private final Ration ration;
	SuizongAD suizongAD = new SuizongAD();

	public SuizongInterfaceAdapter(AdViewLayout adViewLayout, Ration ration) {
		this.adViewLayoutReference = new WeakReference<AdViewLayout>(adViewLayout);
		this.ration = ration;
	}

	public void handle() {
		new Thread(new FetchSuizongADRunnable(this, ration), "[Suizong] fetch").start();
	}

	void requestSuizongAD(AdViewLayout adViewLayout, String key) {
		SuizongAD ad = new SuizongAD();
		try {
			JSONObject json = new JSONObject(AdUtils.httpGet(AdConstants.adServerUrl + "/suizong?key="
					+ URLEncoder.encode(key, "UTF-8")));
			// optString returns "" for a missing title, text or click url; a missing status counts
			// as "0".
			ad.status = json.optString("status", "0");
			ad.title = json.optString("title");
			ad.text = json.optString("text");
			ad.clickUrl = json.optString("clickUrl");
		} catch (Exception e) {
			MediationLog.log("Suizong request failed: " + e);
		}
		// Stored even after a failure, so an earlier ad is replaced by the defaults.
		suizongAD = ad;
	}

	void displaySuizongAD() {
		final AdViewLayout adViewLayout = adViewLayoutReference.get();
		if (adViewLayout == null) {
			return;
		}
		TextView view = new TextView(adViewLayout.getContext());
		view.setText(suizongAD.title + "\n" + suizongAD.text);
		final String clickUrl = suizongAD.clickUrl;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
				// NEW_TASK lets the view's context start an activity even when that context is not
				// an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
			}
		});
		// Clearing first leaves the new ad as the layout's only child.
		adViewLayout.removeAllViews();
		adViewLayout.addView(view);
	}
}
