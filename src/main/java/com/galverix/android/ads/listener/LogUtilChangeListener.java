package com.galverix.android.ads.listener;

/**
 * Declares one no-argument callback that implementers receive through onChanged.
 */
public interface LogUtilChangeListener {
	public void onChanged();
}
