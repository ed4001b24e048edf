/*
 * Bridges a WebView page's JavaScript to native code in two ways. Methods annotated
 * @android.webkit.JavascriptInterface log the call, URL-decode the argument for some actions, and
 * forward it to an optional AdWebOldSdkListener set through setAdWebOldSdkListener. With no
 * listener set, they only log. The other public methods parse JSON arguments into a Bundle and
 * post a numbered Message to the Handler given at construction. When parsing fails they post
 * message 1010 carrying "error.Message" and "error.Action". Expand, resize and orientation
 * properties are stored as raw JSON by their setters and read later by expand, resize and
 * getItstBundler, each guarded by its own lock object.
 */
package com.galverix.android.ads.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.util.LogUtil;
import com.galverix.android.ads.util.ShareContentHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class JavascriptInterface {
	private AdWebOldSdkListener oldSdkListener;
	Handler mHandler;
	Context context;
	/**
	 * Raw JSON from setOrientationProperties, null until that setter runs. expand reads it while
	 * holding orientationSyncObject.
	 */
	private String orientationProperties   = null;
    private final Object orientationSyncObject = new Object();
    /**
     * Raw JSON from setExpandProperties, guarded by expandSyncObject. expand and getItstBundler
     * take their error paths until it holds a JSON object with integer height and width.
     */
    private String expandProperties        = null;
    private final Object expandSyncObject = new Object();
    /**
     * Raw JSON from setResizeProperties, guarded by resizeSyncObject. resize reports "Resize
     * parameters not set" while it is null or empty.
     */
    private String resizeProperties = null;
    private final Object resizeSyncObject = new Object();
    
	/**
	 * mHandler receives every posted message and must not be null. context is used only for the
	 * audio-permission check in startblow.
	 */
	public JavascriptInterface(Handler mHandler,Context context){
		this.mHandler = mHandler;
		this.context=context;
	}	

	/**
	 * Methods with this annotation are callable from page JavaScript and run on a WebView
	 * background thread, not the UI thread. Listener implementations must switch threads before
	 * touching views.
	 */
	@android.webkit.JavascriptInterface
	public void share(String json) {
		LogUtil.addLog("share");
		LogUtil.addLog("share json=" + json);
		try {
			// The argument arrives URL-encoded, and decoding also turns '+' into a space. For
			// example, "%7B%22t%22%3A1%7D" decodes to {"t":1}. If decoding throws, both the stored
			// share content and the listener call are skipped.
			String jsonData=java.net.URLDecoder.decode(json, "UTF-8");
			// The decoded content is stored before the listener is notified, so it is kept even
			// when no listener is set.
			ShareContentHelper.setContent(jsonData);
			if(oldSdkListener!=null)
				oldSdkListener.share(jsonData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@android.webkit.JavascriptInterface
	public void supports(String json) {
		LogUtil.addLog("js supports");
		// The json argument is ignored because the listener's supports takes no parameter.
		// opensensor, closesensor, startblow and endblow ignore it the same way.
		if(oldSdkListener!=null)
			oldSdkListener.supports();
	}
	@android.webkit.JavascriptInterface
	public void adclick(String json) {
		LogUtil.addLog("js adclick");
		// Unlike share, the argument is forwarded exactly as received, with no URL decoding.
		// actevt, openweb, closeweb and openvideo do the same.
		if(oldSdkListener!=null)
			oldSdkListener.adClick(json);
	}
	@android.webkit.JavascriptInterface
	public void opensensor(String json) {
		LogUtil.addLog("js opensensor");
		if(oldSdkListener!=null)
			oldSdkListener.opensensor();
	}
	@android.webkit.JavascriptInterface
	public void closesensor(String json) {
		LogUtil.addLog("js closesensor");
		if(oldSdkListener!=null)
			oldSdkListener.closesensor();
	}
	@android.webkit.JavascriptInterface
	public void startblow(String json) {
		LogUtil.addLog("js startblow");
		boolean allowAll=false;
		// The listener is called only when RECORD_AUDIO is granted. Otherwise the call is dropped
		// silently, with no error sent to the page or the handler.
		int permission=context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO");
		if (permission==PackageManager.PERMISSION_GRANTED)
		{
			allowAll=true;//允许录音
		}
		if(oldSdkListener!=null && allowAll)
			oldSdkListener.startblow();
	}
	@android.webkit.JavascriptInterface
	public void endblow(String json) {
		LogUtil.addLog("js endblow");
		if(oldSdkListener!=null)
			oldSdkListener.endblow();
	}
	@android.webkit.JavascriptInterface
	public void actevt(String json) {
		LogUtil.addLog("js actevt");
		if(oldSdkListener!=null)
			oldSdkListener.actevt(json);
	}
	@android.webkit.JavascriptInterface
	public void openweb(String json) {
		LogUtil.addLog("js openweb");
		if(oldSdkListener!=null)
			oldSdkListener.openweb(json);
	}
	@android.webkit.JavascriptInterface
	public void closeweb(String json) {
		LogUtil.addLog("js closeweb");
		if(oldSdkListener!=null)
			oldSdkListener.closeweb(json);
	}
	@android.webkit.JavascriptInterface
	public void addcalendar(String json) {
		LogUtil.addLog("addcalendar rs=" + json);
		try {
			// The argument is decoded before forwarding. A decoding failure is only printed, and
			// the listener is not called. openbysystem, addpicture, addbookmark and loadsdkinfo
			// follow the same rule.
			String rs=java.net.URLDecoder.decode(json, "UTF-8");
			if(oldSdkListener!=null)
				oldSdkListener.addcalendar(rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@android.webkit.JavascriptInterface
	public void addpicture(String json) {
		LogUtil.addLog("addpicture rs=" + json);
		try {
			String rs=java.net.URLDecoder.decode(json, "UTF-8");
			if(oldSdkListener!=null)
				oldSdkListener.addpicture(rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@android.webkit.JavascriptInterface
	public void addbookmark(String json) {
		LogUtil.addLog("addbookmark rs=" + json);
		try {
			String rs=java.net.URLDecoder.decode(json, "UTF-8");
			if(oldSdkListener!=null)
				oldSdkListener.addbookmark(rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@android.webkit.JavascriptInterface
	public void openbysystem(String json) {
		LogUtil.addLog("openbysystem rs=" + json);
		try {
			String rs=java.net.URLDecoder.decode(json, "UTF-8");
			if(oldSdkListener!=null)
				oldSdkListener.openbysystem(rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@android.webkit.JavascriptInterface
	public void openvideo(String json) {
		LogUtil.addLog("js openvideo");
		if(oldSdkListener!=null)
			oldSdkListener.openvideo(json);
	}
	@android.webkit.JavascriptInterface
	public void setShareContent(String json) {
		//json是拼接后的分享内容(我们的javascript中已经处理过，
		//移动端不需要再处理）
		LogUtil.addLog("setShareContent");
		try {
			String rs=java.net.URLDecoder.decode(json, "UTF-8");
			// Handled as in share: the decoded content is stored, then the listener is notified if
			// one is set.
			ShareContentHelper.setContent(rs);
			Log.i("Dana M:setShareContent()", rs);
			if(oldSdkListener!=null)
				oldSdkListener.setShareContent(rs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@android.webkit.JavascriptInterface
	public void loadsdkinfo(String json) {
		LogUtil.addLog("loadsdkinfo rs=" + json);
		try {
			String rs=java.net.URLDecoder.decode(json, "UTF-8");
			if(oldSdkListener!=null)
				oldSdkListener.loadsdkinfo(rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
     * Ask the handler to close the view.
     */
	public void close() {
		// close shares the instance lock with open, createCalendarEvent, playVideo and
		// storePicture, so these calls post their messages one at a time.
		synchronized (this) {
			// Message 1001 carries no data, and the handler decides how to close.
			mHandler.sendEmptyMessage(1001);
		}
	}
	
    public void expand(String extend) {
        // Holding expandSyncObject keeps expandProperties stable during conversion. The
        // orientation lock is taken inside it, while setOrientationProperties takes only that
        // inner lock. New code that needs both locks should take them in this same order.
        synchronized (expandSyncObject) {
            try {
                JSONObject jsonObject = new JSONObject(extend);
                String encodedUrl     = getJsonValue(jsonObject, "url");
                // A missing "url" key yields an empty string. That decodes to empty, and the empty
                // url is left out of the bundle below.
                String url            = java.net.URLDecoder.decode(encodedUrl, "utf-8");
                Message msg           =  mHandler.obtainMessage(1004);
                // This throws if expandProperties is null, is not JSON, or lacks an integer height
                // or width. Any of these sends the whole call to the 1010 error path.
                Bundle data = convertExpandDimensions(expandProperties);
                // Orientation keys are merged only after setOrientationProperties has run. Any
                // parse failure inside this block is swallowed, so the expand message is still
                // sent without them.
                synchronized (orientationSyncObject) {
                	try {
                		if(orientationProperties != null) {
                			JSONObject json = new JSONObject(orientationProperties);
                			if ( json != null ) {
                				String key = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange);
                				String value = getJsonValue(json, key);
                				data.putString(key, value);
                				key = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation);
                				value = getJsonValue(json, key);
                				data.putString(key, value);
                			}
                		}
                	} catch (Exception ex) {}
                }
                if (url != null && url.length() > 0) {
                	data.putString("expand.Url", url);
                }
                msg.setData(data);
                mHandler.sendMessage(msg);
            } catch (Exception e) {
	    		String message = "Exception creating resize event javascript: " + e.getMessage();
	    		Message msg =  mHandler.obtainMessage(1010);
	    		Bundle data = new Bundle();
	    		data.putString("error.Message", message);
	    		data.putString("error.Action", "expand");
	    		msg.setData(data);
	    		mHandler.sendMessage(msg);
	    		LogUtil.addErrorLog("expand error " + message);
	    	}
        }
    }

    /**
     * Copies height, width, useCustomClose and isModal into a Bundle under the key names
     * MraidInterface supplies. getJsonValue gives "" for a missing key, and Integer.valueOf("")
     * throws, so height and width are required. For example, {"height":250,"width":300} stores
     * "250" and "300".
     */
    private Bundle convertExpandDimensions(String encodedProperties)
        throws JSONException {
        int JSONWidth  = 0;
        int JSONHeight = 0;
        Bundle data    = new Bundle();
        JSONObject json = new JSONObject(encodedProperties);
        if ( json != null ) {
            String key   = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.height);
            String value = getJsonValue(json, key);
            JSONHeight = Integer.valueOf(value).intValue();
            data.putString(key, String.valueOf(JSONHeight));
			key   = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.width);
			value = getJsonValue(json, key);
            JSONWidth = Integer.valueOf(value).intValue();
            data.putString(key, String.valueOf(JSONWidth));
            key   = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.useCustomClose);
            value = getJsonValue(json, key);
            data.putString(key, value);
            key   = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.isModal);
            value = getJsonValue(json, key);
            data.putString(key, value);
        }
        return data;
    }
    
    /**
     * Returns the expand bundle for the current expandProperties. If conversion fails, it posts a
     * 1010 error with action "itst" and returns null.
     */
    public Bundle getItstBundler(){
    	try {
			return  convertExpandDimensions(expandProperties);
		} catch (Exception e) {
			String message = "Exception getItst event javascript: " + e.getMessage();
			Message msg =  mHandler.obtainMessage(1010);
			Bundle data = new Bundle();
			data.putString("error.Message", message);
			data.putString("error.Action", "itst");
			msg.setData(data);
			mHandler.sendMessage(msg);
			LogUtil.addErrorLog("itst error " + message);
		}
		return null;
    }
    
    public String getExpandProperties() {
		return expandProperties;
	}
    
    /**
     * Copies allowOrientationChange and forceOrientation as strings, with "" for a missing key.
     * Only invalid JSON throws.
     */
    private Bundle convertOrientationProperties(String encodedProperties)
    throws JSONException {
    	Bundle data = new Bundle();
    	JSONObject json = new JSONObject(encodedProperties);
    	if ( json != null ) {
    		String key = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange);
    		String value = getJsonValue(json, key);
    		data.putString(key, value);
    		key = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation);
    		value = getJsonValue(json, key);
    		data.putString(key, value);
    	}
    	return data;
    }
	/**
	 * A null argument is ignored. Unlike the other actions, a parse or decode failure here is only
	 * logged and no 1010 message is posted. "issystem" is passed through unparsed as "open.Type",
	 * or "" when absent.
	 */
	public void open(String json) {
		LogUtil.addLog("open url = " + json);
		synchronized (this) {
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String encodedUrl = getJsonValue(jsonObject, "url");
					String url = java.net.URLDecoder.decode(encodedUrl, "utf-8");
					String systemflag = getJsonValue(jsonObject, "issystem");
					Message msg = mHandler.obtainMessage(1006);
					Bundle data = new Bundle();
					data.putString("open.Url", url);
					data.putString("open.Type", systemflag);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					LogUtil.addErrorLog("open arg url is not json or has no url key");
				}
			}
		}
	}
	
	/**
	 * Posts message 1008 with the five event fields. A JSON parse failure instead posts 1010, with
	 * the offending input included in the error text.
	 */
	public void createCalendarEvent(String eventJson) {
		synchronized (this) {
	    	try {
	            JSONObject jsonObject = new JSONObject(eventJson);
	            Bundle data = calendarParameteresToDataBundle(jsonObject);
	            Message msg =  mHandler.obtainMessage(1008);
	            msg.setData(data);
				mHandler.sendMessage(msg);
	    	}
	    	catch (Exception e) {
	    		String message = "Exception creating calendar event javascript: " + e.getMessage() + " using: " + eventJson;
	    		Message msg =  mHandler.obtainMessage(1010);
	    		Bundle data = new Bundle();
	    		data.putString("error.Message", message);
	    		data.putString("error.Action", "createCalendarEvent");
	    		msg.setData(data);
	    		mHandler.sendMessage(msg);
	    		LogUtil.addErrorLog("createCalendarEvent error " + message);
	    	}
    	}
	}

	/**
	 * Copies description, summary, location, start and end as strings, each "" when missing. It
	 * never fails for an already-parsed object.
	 */
	private Bundle calendarParameteresToDataBundle(JSONObject json) {
       Bundle data = new Bundle();
       if ( json != null ) {
    	   String key = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.description);
    	   String value = getJsonValue(json, key);
    	   data.putString(key, value);
    	   key = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.summary);
    	   value = getJsonValue(json, key);
    	   data.putString(key, value);
    	   key = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.location);
    	   value = getJsonValue(json, key);
    	   data.putString(key, value);
    	   key = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.start);
    	   value = getJsonValue(json, key);
   		   data.putString(key, value);
   		   key = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.end);
   		   value = getJsonValue(json, key);
   		   data.putString(key, value);
       }
    	return data;
    }
    
	/**
	 * Returns "" instead of throwing when the key is missing. Callers treat an empty string as
	 * absent, and getString turns number values into their text form.
	 */
	static String getJsonValue(JSONObject json, String key) {
 		String value = "";
		try {
			value = json.getString(key);
		} catch(JSONException e) {
		}
		return value;
	}
	
	/**
	 * Posts message 1007 with the decoded "playback.Url". A missing url gives an empty
	 * "playback.Url" rather than an error. Only invalid JSON or a decoding failure posts 1010 with
	 * action "playVideo".
	 */
	public void playVideo(String json) {
		synchronized (this) {
			try {
	            JSONObject jsonObject = new JSONObject(json);
	            String encodedUrl     = getJsonValue(jsonObject, "url");
	            String url            = java.net.URLDecoder.decode(encodedUrl, "utf-8");
	            Message msg =  mHandler.obtainMessage(1007);
	    		Bundle data = new Bundle();
	    		data.putString("playback.Url", url);
	    		msg.setData(data);
	    		mHandler.sendMessage(msg);
	    	}
	    	catch (Exception e) {
	            String message = "Exception playVideo event javascript: "
	                + e.getMessage();
	            Message msg =  mHandler.obtainMessage(1010);
	    		Bundle data = new Bundle();
	    		data.putString("error.Message", message);
	    		data.putString("error.Action", "playVideo");
	    		msg.setData(data);
	    		mHandler.sendMessage(msg);
	    	}
    	}
	}
	
    /**
     * setResizeProperties must first have stored non-empty JSON. Otherwise a 1010 error "Resize
     * parameters not set" is posted instead of message 1000.
     */
    public void resize() {
        LogUtil.addLog("resize");
        synchronized (resizeSyncObject) {
            if ( ( resizeProperties != null ) && ( resizeProperties.length() != 0 ) ) {
		    	try {
		            Message msg =  mHandler.obtainMessage(1000);
		    		msg.setData(convertResizeDimensionsToPixels(resizeProperties));
		    		mHandler.sendMessage(msg);
		    	}
		    	catch (Exception e) {
		            String message = "Exception creating resize event javascript: "
		                + e.getMessage();
		            Message msg =  mHandler.obtainMessage(1010);
		    		Bundle data = new Bundle();
		    		data.putString("error.Message", message);
		    		data.putString("error.Action", "resize");
		    		msg.setData(data);
		    		mHandler.sendMessage(msg);
		    		LogUtil.addErrorLog("resize error " + message);
		    	}
            }
            else {
        		Message msg =  mHandler.obtainMessage(1010);
        		Bundle data = new Bundle();
        		data.putString("error.Message", "Resize parameters not set");
        		data.putString("error.Action", "resize");
        		msg.setData(data);
        		mHandler.sendMessage(msg);
            }
        }
    }
    
    /**
     * width, height, offsetX and offsetY must all parse as integers, or the whole conversion
     * throws. They are stored back as decimal strings. For example,
     * {"width":320,"height":50,"offsetX":0,"offsetY":10} gives "320", "50", "0" and "10".
     * customClosePosition and allowOffscreen are copied as text, with "" when missing.
     */
    private Bundle convertResizeDimensionsToPixels(String encodedProperties)
        throws JSONException {
        int JSONWidth  = 0;
        int JSONHeight = 0;
        int JSONOffsetX = 500;
        int JSONOffsetY = 300;
        Bundle data    = new Bundle();
        JSONObject json = new JSONObject(encodedProperties);
        if ( json != null ) {
            String key    = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.width);
            String value  = getJsonValue(json, key);
            JSONWidth = Integer.valueOf(value).intValue();
            data.putString(key, String.valueOf(JSONWidth));
			key   = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.height);
			value = getJsonValue(json, key);
            JSONHeight = Integer.valueOf(value).intValue();
            data.putString(key, String.valueOf(JSONHeight));
            key   = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetX);
			value = getJsonValue(json, key);
            JSONOffsetX = Integer.valueOf(value).intValue();
            data.putString(key, String.valueOf(JSONOffsetX));
            key   = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetY);
			value = getJsonValue(json, key);
            JSONOffsetY = Integer.valueOf(value).intValue();
            data.putString(key, String.valueOf(JSONOffsetY));
            key   = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.customClosePosition);
			value = getJsonValue(json, key);
            data.putString(key, value);
            key   = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.allowOffscreen);
			value = getJsonValue(json, key);
            data.putString(key, value);
        }
        return data;
    }
    
    /**
     * Only stores the JSON, which resize parses later, so malformed input surfaces there.
     */
    public void setResizeProperties(String encodedProperties) {
        LogUtil.addLog("setResizeProperties encodedProperties =" +
            encodedProperties);
        synchronized (resizeSyncObject) {
            resizeProperties = encodedProperties;
        }
    }
    
    /**
     * Unlike the other two setters, this parses immediately and posts message 1011 with the
     * orientation bundle. The raw string is stored even if parsing then fails and a 1010 error is
     * posted.
     */
    public void setOrientationProperties(String encodedProperties) {
        LogUtil.addLog("setOrientationProperties = " + encodedProperties);
        synchronized (orientationSyncObject) {
        	try {
        		orientationProperties = encodedProperties;
		        Message msg =  mHandler.obtainMessage(1011);
		        msg.setData(convertOrientationProperties (orientationProperties));
		        mHandler.sendMessage(msg);
        	}
        	catch (Exception e) {
	            String message = "Exception creating setOrientationProperties event javascript: "
	                + e.getMessage();
	            Message msg =  mHandler.obtainMessage(1010);
	    		Bundle data = new Bundle();
	    		data.putString("error.Message", message);
	    		data.putString("error.Action", "setOrientationProperties");
	    		msg.setData(data);
	    		mHandler.sendMessage(msg);
	    		LogUtil.addErrorLog("setOrientationProperties error " + message);
	    	}
        }
    }
	
	/**
	 * Only stores the JSON. Parsing errors surface later, when expand or getItstBundler runs.
	 */
	public void setExpandProperties(String encodedProperties) {
        LogUtil.addLog("setExpandProperties = " + encodedProperties);
        synchronized (expandSyncObject) {
            expandProperties = encodedProperties;
        }
    }
	 /**
	  * The listener is optional. When it is null, the annotated bridge methods only log.
	  */
	 public void setAdWebOldSdkListener(AdWebOldSdkListener oldSdkListener) {
	        this.oldSdkListener = oldSdkListener;
	    }
	/**
	 * Performs a blocking HTTP GET, so it must not run on the main thread. On status 200 it
	 * returns the open response stream, which the caller must close. Any other status shuts the
	 * client down and returns null, and network failures propagate as IOException.
	 */
	final InputStream getPicture(String url) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		httpget.addHeader("Connection", "close");
		HttpResponse response = httpclient.execute(httpget);
		int status = response.getStatusLine().getStatusCode();
		if(status == 200){
			HttpEntity entity = response.getEntity();
			return entity.getContent();
		}
		httpclient.getConnectionManager().shutdown();
		return null;
	}

	
	/**
     * Thread to offload the work of storing the picture from JavaScript
     *
     */
	final class PictureStoreThread extends Thread {
		String url;

		public PictureStoreThread(JavascriptInterface javascriptInterface, String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(MraidBridge.MRAID_CREATE_PHOTO_EVENT);
			Bundle data = new Bundle();
			if (url.length() > 0 && url.startsWith("http")) {
				data.putString("photo.url", url);
			}
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Returns true as soon as the thread starts. The outcome reaches the handler later, through
	 * the photo event.
	 */
	public boolean storePicture(String url) {
		synchronized (this) {
			Thread thrdStorePicture = new PictureStoreThread(this, url);
			thrdStorePicture.setName("[JavascriptInterface] storePicture");
			thrdStorePicture.start();
		}
		return true;
	}
	

}
