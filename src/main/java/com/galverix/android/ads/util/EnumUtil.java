/*
 * Groups the MRAID constant sets. MraidInterface turns these constants into the strings used in
 * JavaScript calls through toString, so each constant's name is what JavaScript receives, and
 * renaming one changes the protocol.
 */
package com.galverix.android.ads.util;

/**
 * Holds the MRAID enums.
 */
public class EnumUtil {
	/**
	 * 日历事件参数,包括描述，地点，概述，开始结束时间
	 */
	public enum CALENDAR_EVENT_PARAMETERS {
		description, location, summary, start, end
	}

	/**
	 * MRAID事件,要注意这里写的是枚举，在请求接口时，事件值就是枚举的名字value值
	 */
	public enum EVENTS {
		ready, error, stateChange, viewableChange, calendarAddedEvent, pictureAdded, sizeChange
	}

	/**
	 * 扩充类的一些参数
	 */
	public enum EXPAND_PROPERTIES {
		width, height, useCustomClose, isModal
	}

	/**
	 * 设备支持的功能
	 */
	public enum FEATURES {
		sms, tel, calendar, storePicture, inlineVideo
	}

	public enum FORCE_ORIENTATION_PROPERTIES {
		portrait, landscape, none
	}

	public enum ORIENTATION_PROPERTIES {
		allowOrientationChange, forceOrientation
	}

	/**
	 * MRAID的广告类型,包括插图与全屏广告
	 */
	public enum PLACEMENT_TYPES {
		inline, interstitial
	}

	public enum RESIZE_CUSTOM_CLOSE_POSITION {
		/**
		 * In the strings sent and parsed, underscores become hyphens, for example bottom_center
		 * gives "bottom-center". top_right is the fallback.
		 */
		top_left, top_right, top_center, center, bottom_left, bottom_right, bottom_center
	}

	public enum RESIZE_PROPERTIES {
		width, height, customClosePosition, offsetX, offsetY, allowOffscreen
	}

	/**
	 * MRAID的广告状态
	 */
	public enum STATES {
		/**
		 * DEFAULT is uppercase because default is a Java keyword; get_states_name lowercases it to
		 * "default".
		 */
		loading, DEFAULT, expanded, resized, hidden
	}
}
