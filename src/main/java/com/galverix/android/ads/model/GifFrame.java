package com.galverix.android.ads.model;

import android.graphics.Bitmap;

/**
 * One decoded GIF image: its pixels, its offset on the logical screen and its delay in
 * milliseconds.
 */
public class GifFrame {
	private final Bitmap bitmap;
	/**
	 * In milliseconds; 0 when the image had no graphic control extension.
	 */
	private final int delay;
	private final int x;
	private final int y;

	GifFrame(Bitmap bitmap, int delay, int x, int y) {
		this.bitmap = bitmap;
		this.delay = delay;
		this.x = x;
		this.y = y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getDelay() {
		return delay;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
