package com.galverix.android.ads.util;

/**
 * MRAID事件,要注意这里写的是枚举，在请求接口时，事件值就是枚举的名字value值
 */
public enum EnumUtil$EVENTS {
	/**
	 * Each constant name is used as the event name, so renaming one changes what is sent.
	 */
	ready, error, stateChange, viewableChange, calendarAddedEvent, pictureAdded, sizeChange
}
