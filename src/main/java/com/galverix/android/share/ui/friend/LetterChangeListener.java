package com.galverix.android.share.ui.friend;

/**
 * Hears the letter touched on an AdchinaFriendSideBar.
 */
public interface LetterChangeListener {
	void onLetterChanged(String letter);
}
