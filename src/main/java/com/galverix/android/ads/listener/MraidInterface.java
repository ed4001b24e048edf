/*
 * Bridges native ad state to the MRAID JavaScript running inside the ad's AdWebView. Every public
 * fire and set method builds a JavaScript call string and passes it to webView.injectJavascript.
 * Static helpers turn EnumUtil constants into the names used in those calls, and two of them turn
 * strings back into constants with a fallback. Pixel values are first converted with AdUtils.scale
 * and the web view's current scale. Placement type, state and device features live in fields read
 * and written under the instance lock; state starts as loading and placement as inline.
 */
package com.galverix.android.ads.listener;

import android.content.Context;

import com.galverix.android.ads.util.AdUtils;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.views.AdWebView;
import com.galverix.android.ads.views.DeviceFeatures;

import java.util.Locale;

/**
 * 用于与视图交互的类
 */

public final class MraidInterface {
	/**
	 * Stays null until setDeviceFeatures runs, and each later call replaces it with a newly built
	 * object.
	 */
	private DeviceFeatures deviceFeatures;
	private EnumUtil.PLACEMENT_TYPES placementType;
	private final Context context;

	/**
	 * After construction only setState changes this, through setStateInternal.
	 * fireStateChangeEvent notifies JavaScript without touching it.
	 */
	private EnumUtil.STATES state;

	private final AdWebView webView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param webView
	 *            广告本身的视图
	 */
	public MraidInterface(Context context, AdWebView webView) {
		this.webView = webView;
		this.context = context;
		// These defaults are held only on the native side; JavaScript is not told until setState
		// or setPlacementType is called.
		this.state = EnumUtil.STATES.loading;
		this.placementType = EnumUtil.PLACEMENT_TYPES.inline;
	}

	/**
	 * 通过关闭按钮的位置名字获得位置枚举
	 * 
	 * @param value
	 *            按钮的位置名字
	 * @return 如果name为空或者无效，返回EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right，否则返回对应的位置枚举
	 */
	public static EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION get_RESIZE_CUSTOM_CLOSE_POSITION_by_name(String value) {
		// A null value skips the loop and yields top_right. The match is case-sensitive against
		// the hyphenated names, so "bottom-left" gives bottom_left, while "bottom_left" or
		// "Bottom-Left" fall back to top_right.
		if (value != null) {
			EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION[] items = EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.values();
			for (EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION item : items) {
				if (get_resize_custom_close_position_name(item).equals(value))
					return item;
			}
		}

		return EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right;
	}

	/**
	 * 得到日历事件参数的名字
	 * 
	 * @param state
	 *            日历事件参数枚举
	 * @return 参数名字
	 */
	public static String get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS state) {
		return state.toString();
	}

	/**
	 * 得到事件的名字
	 * 
	 * @param state
	 *            事件枚举
	 * @return 事件名字
	 */
	public static String get_events_name(EnumUtil.EVENTS state) {
		return state.toString();
	}

	/**
	 * 得到扩展属性的名字
	 * 
	 * @param state
	 *            扩展属性枚举
	 * @return 属性名字
	 */
	public static String get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES state) {
		return state.toString();
	}

	public static String get_features_name(EnumUtil.FEATURES state) {
		return state.toString();
	}

	/**
	 * Null or unrecognised input yields none. The match ignores case, so "Landscape" gives
	 * landscape.
	 */
	public static EnumUtil.FORCE_ORIENTATION_PROPERTIES get_force_orientation_properties__by_name(String value) {
		if (value != null) {
			EnumUtil.FORCE_ORIENTATION_PROPERTIES[] items = EnumUtil.FORCE_ORIENTATION_PROPERTIES.values();
			for (EnumUtil.FORCE_ORIENTATION_PROPERTIES item : items) {
				if (get_force_orientation_properties_name(item).equalsIgnoreCase(value))
					return item;
			}
		}

		return EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;
	}

	public static String get_force_orientation_properties_name(EnumUtil.FORCE_ORIENTATION_PROPERTIES state) {
		return state.toString();
	}

	public static String get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES state) {
		return state.toString();
	}

	/**
	 * 得到广告类型
	 * 
	 * @param state
	 *            广告类型枚举
	 * @return 广告类型名字
	 */
	public static String get_placement_types_name(EnumUtil.PLACEMENT_TYPES state) {
		return state.toString();
	}

	/**
	 * 得到关闭按钮位置名字，分割符为-，名字由枚举的名字决定
	 * 
	 * @param state
	 *            关闭按钮位置枚举
	 * @return 位置名字
	 */
	public static String get_resize_custom_close_position_name(EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION state) {
		// Underscores become hyphens, so top_center gives "top-center".
		return state.toString().replace("_", "-");
	}

	public static String get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES state) {
		return state.toString();
	}

	public static String get_states_name(EnumUtil.STATES state) {
		// Lowercasing maps the constant DEFAULT to "default"; the other STATES names are already
		// lowercase. The device's default locale is used.
		return state.toString().toLowerCase(Locale.getDefault());
	}

	private void setStateInternal(EnumUtil.STATES state) {
		synchronized (this) {
			this.state = state;
		}
	}

	/**
	 * 在js中关闭
	 */
	public void close() {
		// Only asks the JavaScript side to close; the native state field is left unchanged here.
		webView.injectJavascript("mraid.close();");
	}

	/**
	 * 向js传送是否已经被移到日历的自定义事件
	 * 
	 * @param value
	 *            是否已添加
	 */
	public void fireCalendarAddedEvent(Boolean value) {
		get_events_name(EnumUtil.EVENTS.calendarAddedEvent);

		// The flag goes across as a quoted string, "true" or "false". A null Boolean throws
		// NullPointerException at toString.
		webView.injectJavascript("mraid.fireCalendarAddedEvent(\"" + value.toString() + "\");");
	}

	/**
	 * 触发事件
	 * 
	 * @param message
	 *            错误信息
	 * @param action
	 *            出错的位置
	 */
	public void fireErrorEvent(String message, String action) {
		// Both arguments are placed between double quotes exactly as given.
		webView.injectJavascript("mraid.fireErrorEvent(\"" + message + "\",\"" + action + "\");");
	}

	/**
	 * 通知js一个图片已经添加
	 * 
	 * @param value
	 *            添加的否
	 */
	public void firePictureAddedEvent(Boolean value) {
		get_events_name(EnumUtil.EVENTS.pictureAdded);

		webView.injectJavascript("mraid.firePictureAdded(\"" + value.toString() + "\");");
	}

	/**
	 * 通知js准备完成
	 */
	public void fireReadyEvent() {
		webView.injectJavascript("mraid.fireReadyEvent(\"\");");
	}

	/**
	 * 通知js尺寸改变
	 * 
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public void fireSizeChangeEvent(int width, int height) {
		// Each size is converted with the web view's current scale before being sent.
		width = AdUtils.scale(width, webView.getScale());
		height = AdUtils.scale(height, webView.getScale());

		// Here the sizes are sent as plain numbers; the position and size setters below send them
		// as quoted strings instead.
		webView.injectJavascript("mraid.fireSizeChangeEvent(" + width + ", " + height + ");");
	}

	/**
	 * 通知js状态改变
	 * 
	 * @param state
	 *            新的状态枚举
	 */
	public void fireStateChangeEvent(EnumUtil.STATES state) {
		String stateStr = get_states_name(state);

		webView.injectJavascript("mraid.fireStateChangeEvent(\"" + stateStr + "\");");
	}

	/**
	 * 触发js可视化状态改变
	 * 
	 * @param isViewable
	 *            新的状态
	 */
	public void fireViewableChangeEvent(boolean isViewable) {
		// The flag is sent as a bare boolean literal, while setViewable sends a quoted string.
		webView.injectJavascript("mraid.fireViewableChangeEvent(" + isViewable + ");");
	}

	/**
	 * 获得设备信息
	 * 
	 * @return 设备信息
	 */
	public synchronized DeviceFeatures getDeviceFeatures() {
		// Returns null if setDeviceFeatures has not run yet.
		return deviceFeatures;
	}

	public EnumUtil.PLACEMENT_TYPES getPlacementType() {
		synchronized (this) {
			return placementType;
		}
	}

	public EnumUtil.STATES getState() {
		synchronized (this) {
			return state;
		}
	}

	/**
	 * 设置当前位置
	 * 
	 * @param x
	 *            当前的X
	 * @param y
	 *            当前的Y
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public synchronized void setCurrentPosition(int x, int y, int width, int height) {
		// All four values use the same scale, but getScale is read once per value.
		x = AdUtils.scale(x, webView.getScale());
		y = AdUtils.scale(y, webView.getScale());
		width = AdUtils.scale(width, webView.getScale());
		height = AdUtils.scale(height, webView.getScale());

		// Each number is wrapped in single quotes, so JavaScript receives strings such as '10'.
		webView.injectJavascript("mraid.setCurrentPosition('" + x + "','" + y + "','" + width + "','" + height
				+ "');");
	}

	/**
	 * 设置默认扩展大小
	 * 
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param url
	 *            扩展界面的url
	 */
	public synchronized void setDefaultExpandProperties(int width, int height, String url) {
		width = AdUtils.scale(width, webView.getScale());
		height = AdUtils.scale(height, webView.getScale());

		// The url goes inside single quotes as given, next to the two scaled sizes.
		webView.injectJavascript("mraid.setDefaultExpandProperties('" + width + "','" + height + "','" + url + "');");
	}

	/**
	 * 设置默认位置
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public synchronized void setDefaultPosition(int x, int y, int width, int height) {
		x = AdUtils.scale(x, webView.getScale());
		y = AdUtils.scale(y, webView.getScale());
		width = AdUtils.scale(width, webView.getScale());
		height = AdUtils.scale(height, webView.getScale());

		webView.injectJavascript("mraid.setDefaultPosition('" + x + "','" + y + "','" + width + "','" + height + "');");
	}

	/**
	 * 设置默认的窗口信息
	 */
	public synchronized void setDefaultVP() {
		// No values are passed; the JavaScript side chooses the defaults.
		webView.injectJavascript("mraid.setDefaultVP();");
	}

	/**
	 *设置设备信息
	 */
	public synchronized void setDeviceFeatures() {
		// Built from the stored context, and it replaces any earlier instance.
		this.deviceFeatures = new DeviceFeatures(context);

		// set the features
		EnumUtil.FEATURES[] featuresArray = EnumUtil.FEATURES.values();

		// Sends one setSupports call per FEATURES constant in declaration order: sms, tel,
		// calendar, storePicture and inlineVideo. The support flag goes as a bare boolean.
		for (EnumUtil.FEATURES features : featuresArray) {
			String paramsString = get_features_name(features);

			webView.injectJavascript("mraid.setSupports(\"" + paramsString + "\", "
					+ deviceFeatures.isSupported(features) + ");");
		}
	}

	/**
	 * 设置最大可用尺寸
	 * 
	 * @param width
	 *            最大宽度
	 * @param height
	 *            最大高度
	 */
	public synchronized void setMaxSize(int width, int height) {
		width = AdUtils.scale(width, webView.getScale());
		height = AdUtils.scale(height, webView.getScale());

		// Sizes are scaled and then sent as quoted strings, the same as in setScreenSize.
		webView.injectJavascript("mraid.setMaxSize('" + width + "','" + height + "');");
	}

	/**
	 * 设置广告类型
	 * 
	 * @param placementTypes
	 *            要设置的广告类型
	 */
	public void setPlacementType(EnumUtil.PLACEMENT_TYPES placementTypes) {
		// The field update and the JavaScript call happen under one lock, so other synchronized
		// members cannot run between them.
		synchronized (this) {
			this.placementType = placementTypes;

			String type = get_placement_types_name(placementType);

			webView.injectJavascript("mraid.setPlacementType(\"" + type + "\");");
		}
	}

	/**
	 * 设置屏幕大小
	 * 
	 * @param width
	 *            屏幕宽
	 * @param height
	 *            屏幕高
	 */
	public synchronized void setScreenSize(int width, int height) {
		width = AdUtils.scale(width, webView.getScale());
		height = AdUtils.scale(height, webView.getScale());

		webView.injectJavascript("mraid.setScreenSize('" + width + "','" + height + "');");
	}

	/**
	 * 设置广告状态
	 * 
	 * @param value
	 *            要设置的广告状态
	 */
	public void setState(EnumUtil.STATES value) {
		String stateStr = get_states_name(value);

		// JavaScript is told first and the field is updated afterwards, so a getState call in
		// between still returns the old value.
		webView.injectJavascript("mraid.setState(\"" + stateStr + "\");");

		setStateInternal(value);
	}

	/**
	 * 设置是否可见
	 * 
	 * @param value
	 *            是否可见
	 */
	public void setViewable(Boolean value) {
		// A null Boolean throws here, before anything is injected.
		String valueString = value.toString();

		webView.injectJavascript("mraid.setViewable(\"" + valueString + "\");");
	}
}
