package com.galverix.android.ads.callback;

/**
 * What a VideoController reports to its AdVideo.
 */
public interface VideoCallback {
	void onVideoReceived();

	void onVideoFailedToReceiveAd();

	void onPlayVideoAd();

	void onClickVideo();

	void onFinishVideo();

	/**
	 * The close that follows does not call onFinishVideo.
	 */
	void onFailedToPlayVideoAd();
}
