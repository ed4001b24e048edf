/*
 * A LinearLayout that hosts a banner driven by a BannerController. It can be built in code with
 * explicit settings, or inflated from XML, where adspace_id, autoStart and log are read from
 * attributes with no namespace; both paths meet in init. It pauses and resumes the controller as
 * its window is hidden and shown, and stops it on detach. Controller events go to an
 * AdBannerListener, with this view as the argument.
 */
package com.galverix.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.callback.BannerCallback;
import com.galverix.android.ads.controller.BannerController;
import com.galverix.android.ads.util.LogUtil;

public class AdView extends LinearLayout {
	
	private BannerController mController;
	
	AdBannerListener mBannerListener;
	
	/**
	 * Visibility recorded when the window was last hidden. It starts as GONE, so a window shown
	 * before any hide does not resume the controller.
	 */
	private int mOriginVisibility = View.GONE;

	public AdView(Activity activity, String adSpaceid, boolean autoStart, boolean log) {
		super(activity);
		init(activity, adSpaceid, autoStart, log);
	}

	/**
	 * When attrs is null, init never runs and mController stays null, so every public method below
	 * quietly does nothing.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAdAttributes(context, attrs);
	}
	
	/**
	 * Hands this view to the controller as its container, and sets the global log flag in
	 * AdManager, which all ads share.
	 */
	private void init(Context context, String adSpaceid, boolean autoStart, boolean log) {
		mController = new BannerController(context, adSpaceid, this);
		initListener();
        
        AdManager.setLogMode(log);
		
		if (autoStart) {
			start();
		}
	}
	
	private void initListener() {
        mController.setListener(new BannerCallback() {

            @Override
            @Deprecated
            public void onClickBanner() {
                if (mBannerListener != null) {
                    mBannerListener.onClickBanner(AdView.this);
                }
                
            }

            @Override
            public void onBannerFailedToReceiveAd() {
                if (mBannerListener != null) {
                    mBannerListener.onFailedToReceiveAd(AdView.this);
                }
            }
            
            @Override
            public void onBannerReceived() {
                if (mBannerListener != null) {
                    mBannerListener.onReceiveAd(AdView.this);
                }
            }
            
        });
	}

	private void loadAdAttributes(Context context, AttributeSet attrs) {	
		if (attrs != null) {
			// A missing adspace_id yields null, which is passed on as is; autoStart and log
			// default to false.
			String adSpaceid = attrs.getAttributeValue(null, "adspace_id");
			boolean autoStart = attrs.getAttributeBooleanValue(null, "autoStart", false);
			boolean log = attrs.getAttributeBooleanValue(null, "log", false);
			init(context, adSpaceid, autoStart, log);
		}
	}
	
    @Override
    protected void onDetachedFromWindow() {
    	// Requests stop once the view leaves the window.
    	super.onDetachedFromWindow();
    	LogUtil.addLog("AdView stop");
    	stop();
    }
    
    /**
     * 窗口隐藏时暂停广告，重新可见时恢复
     */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Example: the view is VISIBLE and the window goes GONE, so VISIBLE is remembered, the
		// view is set INVISIBLE and the controller paused. When the window is VISIBLE again, the
		// view is restored and resumed. Had the app set the view GONE first, GONE is remembered
		// and the view stays hidden and paused. A window change to INVISIBLE matches neither
		// branch.
		if (visibility == View.VISIBLE) {
			if (mOriginVisibility == VISIBLE) {
				setVisibility(VISIBLE);
				resume();
			}
		} else if (visibility == View.GONE) {
			if (getVisibility() != VISIBLE) {
				mOriginVisibility = getVisibility();
			} else {
				mOriginVisibility = View.VISIBLE;
				setVisibility(View.INVISIBLE);
				parse();
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	/**
	 * Pauses the controller. onWindowVisibilityChanged calls it on hide, and resume undoes it on
	 * show.
	 */
	public void parse() {
		if (mController != null) {
			mController.pause();
		}
	}
	
	public void resume() {
		if (mController != null) {
			mController.resume();
		}
	}
	
	public void setAdBannerListener(AdBannerListener listener) {
		mBannerListener = listener;
	}
	
	/**
	 * 开始请求广告
	 */
	public void start() {
		if (mController != null) {
			mController.start();
		}
	}
	/**
	 * 结束请求广告
	 */
	public void stop() {
		if (mController != null) {
			mController.stop();
		}
	}
	
	/**
	 * 设置广告刷新间隔时间
	 * @param seconds
	 */
	public void setAdRefreshTime(int seconds) {
		if (mController != null) {
			mController.setRefreshTime(seconds);
		}
	}

    /**
     * A zero or negative side drops the call, so (320, 0) leaves the earlier size in place. The
     * refresh time above, by contrast, is passed through unchecked.
     */
    public void setAdReferenceSize(int width, int height) {
        if (width > 0 && height > 0
                && mController != null) {
            mController.setReferenceSize(width, height);
        }
    }
}
