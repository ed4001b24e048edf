package com.ralbevik.b;

/**
 * One ad source of the mediation: its network type and its key there.
 */
public class Ration {
	/**
	 * The type picks the adapter; "suizong" is the only one AdViewLayout handles.
	 */
	public final String type;
	public final String key;

	public Ration(String type, String key) {
		this.type = type;
		this.key = key;
	}
}
