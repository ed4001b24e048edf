/*
 * Video ad that replaces the web view in AdController's dialog with a VideoView playing adInfo's
 * video, and passes the base hooks on to its VideoCallback. Playback begins once the video is
 * prepared, which also hides the loading image. Completion and errors both close the dialog, and
 * the failed flag set by an error keeps onClosed from reporting a finished video.
 */
package com.galverix.android.ads.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.galverix.android.ads.callback.VideoCallback;
import com.galverix.android.ads.util.EnumUtil;

/**
 * A video ad played full screen in a VideoView; a tap opens its click address.
 */
public class VideoController extends AdController {
	private VideoCallback listener;
	private boolean failed;

	public VideoController(Activity activity, String adSpaceId) {
		super(activity, adSpaceId, "video", EnumUtil.PLACEMENT_TYPES.interstitial);
	}

	public void setListener(VideoCallback listener) {
		this.listener = listener;
	}

	@Override
	protected View content() {
		final VideoView video = new VideoView(context);
		// Reset each time show builds a new VideoView, so one earlier error does not mute later
		// finishes.
		failed = false;
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// No page load happens here, so preparing the video is what ends the loading
				// image.
				hideLoading();
				video.start();
				listener.onPlayVideoAd();
			}
		});
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				close();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				failed = true;
				listener.onFailedToPlayVideoAd();
				close();
				// Returning true marks the error handled, so the VideoView does not also call the
				// completion listener.
				return true;
			}
		});
		video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when the finger lifts and a click address exists; every touch is
				// consumed either way.
				if (event.getAction() == MotionEvent.ACTION_UP && adInfo.getClickUrl().length() > 0) {
					// Reported through onAdClick, which calls onClicked, before the click address
					// opens in the browser.
					onAdClick(adInfo.getClickUrl());
					open(adInfo.getClickUrl());
				}
				return true;
			}
		});
		video.setVideoURI(Uri.parse(adInfo.getVideoUrl()));
		return video;
	}

	@Override
	protected void onReceived() {
		listener.onVideoReceived();
	}

	@Override
	protected void onFailed() {
		listener.onVideoFailedToReceiveAd();
	}

	@Override
	protected void onClicked() {
		listener.onClickVideo();
	}

	/**
	 * A video that ends, or is closed, finishes; one that failed to play does not.
	 */
	@Override
	protected void onClosed() {
		// failed is set by an error before that error's close, so a video that failed to play
		// never reports a finish.
		if (!failed) {
			listener.onFinishVideo();
		}
	}
}
