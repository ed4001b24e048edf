package com.galverix.android.ads.views;

import java.util.TimerTask;

/**
 * Timer tick of a GifImageView: asks its handler, on the view's thread, to show the next frame.
 */
class FrameTask extends TimerTask {
	private final GifImageView view;

	FrameTask(GifImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// A TimerTask runs on the Timer's own thread, so the frame change is left to frameHandler.
		view.frameHandler.sendEmptyMessage(1);
	}
}
