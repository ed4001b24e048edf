package com.galverix.android.ads.util;

/**
 * 日历事件参数,包括描述，地点，概述，开始结束时间
 */
public enum EnumUtil$CALENDAR_EVENT_PARAMETERS {
	/**
	 * Each constant's name is the parameter name as written.
	 */
	description, location, summary, start, end
}
