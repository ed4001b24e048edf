/*
 * Holds process-wide ad settings in static fields that every ad object reads and writes: display
 * flags, a user-agent string, a loading image resource id, a location manager and a table of
 * custom image resources. Nothing is per-instance, so a change made for one ad affects all of
 * them. AdView's init, for example, calls setLogMode, so the last AdView created decides the log
 * flag for all. Several fields are public, so code can change them without going through the
 * setters.
 */
package com.galverix.android.ads;

import android.content.Context;
import android.location.LocationManager;

import java.util.Hashtable;

public class AdManager {
	
	public static boolean relateScreenRotate = false;
	
	private static boolean animation = true;
	
	private static boolean enableLbs = true;
	
	public static boolean canHardWare = true;
	
	private static String phoneUA = "";
	
	private static int loadingImgResId;
	
	public static LocationManager locationManager;
	
	public static boolean debugMode = false;
	
	private static boolean logMode = false;
	
	public static boolean expandToolBar = false;
	
	/**
	 * Starts as an empty table, and setImageSource only ever replaces it with a non-empty one, so
	 * getImageSource never returns null.
	 */
	private static Hashtable imageSource = new Hashtable();
	
	public static boolean isRelateScreenRotate() {
		return relateScreenRotate;
	}
	
	public static void setRelateScreenRotate(Context context, boolean relateScreenRotate) {
		AdManager.relateScreenRotate = relateScreenRotate;
	}
	
	public static void setAnimations(int animations) {
	}
	
	public static int getAnimations() {
		return 0;
	}
	public static boolean isAnimation() {
		return animation;
	}
	public static void setAnimation(boolean animation) {
		AdManager.animation = animation;
	}
	
	public static boolean isEnableLbs() {
		return enableLbs;
	}
	public static void setEnableLbs(boolean enableLbs) {
		AdManager.enableLbs = enableLbs;
	}
	
	public static String getPhoneUA() {
		return phoneUA;
	}
	public static void setPhoneUA(String phoneUA) {
		AdManager.phoneUA = phoneUA;
	}
	
	/**
	 * 设置自定义加载框资源 
	 * @param loadingImgResId 
	 */
	public static void setLoadingImg(int loadingImgResId) {
		AdManager.loadingImgResId = loadingImgResId;
	}
	
	public static int getLoadingImg() {
		return loadingImgResId;
	}
	
	public static LocationManager getLocationManager() {
		return locationManager;
	}
	public static void setLocationManager(LocationManager locMan) {
		locationManager = locMan;
	}
	public static boolean isCanHardWare() {
		return canHardWare;
	}
	public static void setCanHardWare(boolean canHardWare) {
		AdManager.canHardWare = canHardWare;
	}
	public static void setDebugMode(boolean mode) {
		debugMode = mode;
	}
	
	public static boolean getLogMode() {
		return logMode;
	}
	public static void setLogMode(boolean mode) {
		logMode = mode;
	}
	/**
	 * Both default-path getters return fixed asset names, whatever else is set here.
	 */
	public static String getDefaultLoadingGifPath() {
		return "adchina_loading.gif";
	}
	
	public static String getDefaultCloseImgPath() {
		return "mraid_close.png";
	}
	public static boolean isExpanded(){
		return expandToolBar;
	}
	/**
	 * 设置MRAID expand后是否带广告上工具栏,默认为false
	 * @param tf
	 */
	public static void setExpandToolBar(boolean tf){
		expandToolBar = tf;
	}
	
	/**
	 * 设置自定义资源内容。仅当数据表非空时替换当前资源。
	 *
	 * @param table 数据表
	 */
	public static void setImageSource(Hashtable table) {
		// A null or empty table is ignored and the previous table kept. A non-empty one is stored
		// by reference, so later edits to the caller's table show through getImageSource.
		if (table != null && table.size() > 0) {
			imageSource = table;
		}
	}
	
	public static Hashtable getImageSource() {
		return imageSource;
	}
}
