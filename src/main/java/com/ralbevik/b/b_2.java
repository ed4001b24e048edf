package com.ralbevik.b;

/**
 * One ad source of the mediation: its network type and its key there.
 */
public class b_2 {
	public final String type;
	public final String key;

	public b_2(String type, String key) {
		this.type = type;
		this.key = key;
	}
}
