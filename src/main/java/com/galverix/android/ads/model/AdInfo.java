package com.galverix.android.ads.model;

import org.json.JSONObject;

/**
 * One ad as the ad server returns it: its ids, its location data, the creative page and where a
 * click and the video lead.
 */
public class AdInfo {
	private final JSONObject json;

	public AdInfo(JSONObject json) {
		this.json = json;
	}

	/**
	 * A key that is missing from the server's JSON reads as "", so no getter here returns null.
	 */
	private String get(String key) {
		return json.optString(key, "");
	}

	public String getLat() {
		return get("lat");
	}

	public String getLng() {
		return get("lng");
	}

	public String getDfn() {
		return get("dfn");
	}

	public String getMpp() {
		return get("mpp");
	}

	public String getMid() {
		return get("mid");
	}

	public String getCid() {
		return get("cid");
	}

	public String getAid() {
		return get("aid");
	}

	public String getGuid() {
		return get("guid");
	}

	public String getMpid() {
		return get("mpid");
	}

	/**
	 * The creative: the HTML page of the ad.
	 */
	public String getHtml() {
		return get("html");
	}

	public String getClickUrl() {
		return get("clickUrl");
	}

	public String getVideoUrl() {
		return get("videoUrl");
	}
}
