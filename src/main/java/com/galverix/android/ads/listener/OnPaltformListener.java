package com.galverix.android.ads.listener;

/**
 * Receives the user's choice of a network icon.
 */
public interface OnPaltformListener {
	/**
	 * 告知用户点击了选择网络图标
	 * 
	 * @param platform
	 *            网络
	 * @return 是否继续处理
	 */
	public boolean OnPaltformSelected(int platform);
}
