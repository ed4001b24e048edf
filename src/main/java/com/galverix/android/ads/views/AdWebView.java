/*
 * Shows an ad page in a WebView and pushes device data into the page's sdkDeviceInfo script object
 * by loading javascript: URLs. The constructor applies the WebView settings and builds the MRAID
 * bridge, the manager and the JS bridge, then looks up the device sensors. The setters fill in ad
 * metadata, listeners and callbacks that later calls read. Sensor listeners are registered only
 * after startSensors, and are dropped on stopSensors or detach; sensorsRequested and
 * sensorsRegistered track those two states separately. The notify methods pass page and activity
 * events to the lifecycle, event or activity listener, and do nothing while that listener is
 * unset.
 */
package com.galverix.android.ads.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galverix.android.ads.AdConstants;
import com.galverix.android.ads.model.AdInfo;
import com.galverix.android.ads.callback.AdLifecycle;
import com.galverix.android.ads.callback.AdNotifier;
import com.galverix.android.ads.callback.AdRequestCallback;
import com.galverix.android.ads.callback.AdResponseCallback;
import com.galverix.android.ads.listener.ActivityLifecycleListener;
import com.galverix.android.ads.listener.AdCallbackListener;
import com.galverix.android.ads.listener.AdWebEventListener;
import com.galverix.android.ads.listener.AdWebOldSdkListener;
import com.galverix.android.ads.listener.JavascriptInterface;
import com.galverix.android.ads.listener.MraidInterface;
import com.galverix.android.ads.util.AdUtils;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class AdWebView extends WebView {

    /**
     * Created on the first attach and reused after that; it is enabled on every attach and
     * disabled on detach, so it reports only while the view is in a window.
     */
    private OrientationEventListener orientationListener;

    /**
     * Sent to the page as the 'blow' flag in sendSensorSupport; the check accepts the permission
     * if either this process or the calling one holds it.
     */
    private boolean hasRecordAudioPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this, context);
        }
        orientationListener.enable();
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Loads url only when the page has finished loading, the sensors are registered and the caller
     * reports window focus; otherwise the call is dropped, not queued. It synchronizes on this
     * view, as injectDeviceInfo does, so the two never run at once.
     */
    final synchronized void loadUrlIfReady(boolean hasWindowFocus,
                                           String url) {
        if (pageLoaded && sensorsRegistered && hasWindowFocus) {
            loadUrl(url);
        }
    }

    protected Context context;

    private AdCallbackListener adCallback;
    private AdWebEventListener adEventListener;
    protected boolean pageLoaded = false;
    /**
     * API level set by configureSettings; it stays 0 if parsing fails, which turns off the wide
     * viewport and skips the plugin and linear-acceleration lookups.
     */
    protected int sdkVersion = 0;
    private AdInfo adInfo;
    EnumUtil.PLACEMENT_TYPES placementType = EnumUtil.PLACEMENT_TYPES.inline;
    private AdWebViewManager adManager;
    /**
     * Guards injectJavascript and the MRAID updates in onSizeChanged and is false by default;
     * fireBlowEvent, sendSensorSupport and injectDeviceInfo load script whatever its value.
     */
    boolean jsEnabled = false;
    private ActivityLifecycleListener activityListener;
    private String placementId;
    /**
     * sensorsRequested records that startSensors was called, and sensorsRegistered records that
     * listeners are registered now; detaching clears only sensorsRegistered, so a later
     * registerSensors call re-registers while the request stands.
     */
    private boolean sensorsRegistered = false;
    private boolean sensorsRequested = false;
    private boolean closeable = true;
    private AdLifecycle lifecycle;
    AdNotifier primaryNotifier;
    AdNotifier secondaryNotifier;

    public void setAdInfo(AdInfo adInfo){
        this.adInfo=adInfo;
    }

    public void setLifecycle(AdLifecycle lifecycle){
        this.lifecycle=lifecycle;
    }

    /**
     * adManager and jsBridge are assigned only in the constructor, so after construction these
     * forwarding setters always reach them.
     */
    public void setRequestCallback(AdRequestCallback requestCallback){
        if (adManager!=null){
            adManager.setRequestCallback(requestCallback);
        }
    }

    public void setResponseCallback(AdResponseCallback responseCallback){
        if (adManager!=null){
            adManager.setResponseCallback(responseCallback);
        }
    }

    public void setPrimaryNotifier(AdNotifier primaryNotifier){
        this.primaryNotifier=primaryNotifier;
    }

    public void setOldSdkListener(AdWebOldSdkListener adWebOldSdkListener){
        if (jsBridge!=null){
            jsBridge.setAdWebOldSdkListener(adWebOldSdkListener);
        }
    }

    public void setAdEventListener(AdWebEventListener adEventListener){
        this.adEventListener=adEventListener;
    }

    public void setActivityListener(ActivityLifecycleListener activityListener) {
        this.activityListener = activityListener;
    }

    public void setAdCallback(AdCallbackListener adCallback) {
        this.adCallback = adCallback;
    }

    String lbsLatitude = null;
    String lbsLongitude = null;
    /**
     * Set together with the coordinates by setLbsInfo; until then the dfn flag is the string
     * "false".
     */
    String lbsDfnFlag = "false";

    public void setPlacementType(EnumUtil.PLACEMENT_TYPES placementType) {
        this.placementType = placementType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLbsInfo(String lat, String lng, String dfn) {
        this.lbsLatitude = lat;
        this.lbsLongitude = lng;
        this.lbsDfnFlag = dfn;
    }

    public void setJsEnabled(boolean jsEnabled) {
        this.jsEnabled = jsEnabled;
    }

    public void notifyResume(){
        if (lifecycle!=null){
            lifecycle.onResume();
        }
    }

    /**
     * Runs js as a javascript: URL only when jsEnabled is set; otherwise it logs and drops the
     * script. Exceptions from loadUrl are logged, not thrown.
     */
    public void injectJavascript(String js) {

        try {
            if (jsEnabled) {
                loadUrl("javascript:" + js);
            } else {
                LogUtil.addErrorLog("injectJavascript disabled, skipping");
            }
        } catch (Exception e) {
            LogUtil.addErrorLog("injectJavascript - exception "
                    + e.getMessage());
        }
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setSecondaryNotifier(AdNotifier secondaryNotifier){
        this.secondaryNotifier=secondaryNotifier;
    }

    public void notifyLoadStart(){
        if (lifecycle!=null){
            lifecycle.onLoadStart();
        }
    }

    /**
     * The value is placed inside single quotes in the script: fireBlowEvent("3") runs
     * sdkDeviceInfo.fireEvent('blow',{type:'blow',value:'3'}) if the page has defined
     * sdkDeviceInfo.
     */
    public void fireBlowEvent(String blowValue) {
        this.loadUrl(String.format(
                "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('blow',{type:'blow',value:'%s'})}"
                , blowValue));
    }

    public void setPageLoaded(boolean pageLoaded){
        this.pageLoaded=pageLoaded;
    }

    public void notifyLoadFinish() {
        if (lifecycle!=null){
            lifecycle.onLoadFinish();
        }
    }

    private String adSlotId;

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void notifyExpand() {
        if (lifecycle!=null){
            lifecycle.onExpand();
        }
    }

    public void notifyPause() {
        if (lifecycle!=null){
            lifecycle.onPause();
        }
    }

    public void notifyClose() {
        if (lifecycle!=null){
            lifecycle.onClose();
        }
    }

    public void notifyOrientationChanged(int orientation){
        if (adEventListener!=null){
            adEventListener.onOrientationChanged(orientation);
        }
    }
    /**
     * context must be an Activity, because the cast throws ClassCastException for any other
     * Context, such as an application context; notifyActivityStop has the same rule.
     */
    public void notifyActivityStart() {
        if (activityListener != null) {
            activityListener.onActivityStart((Activity) context);
        }
    }

    public void notifyActivityStop() {
        if (activityListener != null) {
            activityListener.onActivityStop((Activity) context);
        }
    }

    public AdCallbackListener getAdCallback() {
        return adCallback;
    }

    public AdLifecycle getAdLifecycle(){
        return lifecycle;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public EnumUtil.PLACEMENT_TYPES getPlacementType() {
        return placementType;
    }

    /**
     * Order matters here: configureSettings sets sdkVersion, which initSensors reads, and jsBridge
     * is built from adManager, so adManager must exist first. jsBridge is exposed to page scripts
     * under the global name adchinasdk, and initSensors also installs the chrome and page clients.
     */
    public AdWebView(Context context) {
        super(context);
        this.context = context;
        configureSettings();
        mraidBridge = new MraidInterface(context, this);
        adManager = new AdWebViewManager(context, this);
        jsBridge = new JavascriptInterface(adManager, context);
        addJavascriptInterface(jsBridge, "adchinasdk");

        displayMetrics = context.getResources().getDisplayMetrics();
        // Holds the Configuration orientation at construction time, replacing the field's default.
        orientation = context.getResources().getConfiguration().orientation;
        initSensors();
    }

    public MraidInterface getMraidBridge() {
        return mraidBridge;
    }

    public JavascriptInterface getJsBridge() {
        return jsBridge;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        enableOrientationListener();
    }

    /**
     * Stops orientation and sensor callbacks for a view that is no longer in a window; because
     * sensorsRequested is kept, a later registerSensors call can register them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disableOrientationListener();
        unregisterSensors();
    }


    DisplayMetrics displayMetrics;
    private JavascriptInterface jsBridge;
    private int[] locationOnScreen = new int[2];

    /**
     * With JS enabled, this passes the view's on-screen origin and its new size to the MRAID
     * bridge. It fires a size-change event only while the MRAID state is expanded or resized. The
     * parent handler runs last, after the bridge has been updated.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        LogUtil.addLog("adwebview onsizeChanged new w,h=" + w + "," + h);
        if (jsEnabled) {
            int[] originLocation = new int[2];
            getLocationOnScreen(originLocation);
            final int xPos = originLocation[0];
            final int yPos = originLocation[1];

            if (mraidBridge != null) {
                mraidBridge.setCurrentPosition(xPos, yPos, w, h);
            }

            if (mraidBridge.getState() == EnumUtil.STATES.expanded
                    ||
                    mraidBridge.getState() == EnumUtil.STATES.resized) {

                LogUtil.addLog("mraid.fireSizeChangeEvent wh=" + w + "," + h);
                mraidBridge.fireSizeChangeEvent(w, h);
            }
        }
        super.onSizeChanged(w, h, ow, oh);
    }

    public AdWebViewManager getAdManager() {
        return adManager;
    }

    MraidInterface mraidBridge;

    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    int pendingOrientation;


    /**
     * Sets up the WebView before any page loads: JavaScript and pop-up windows on, cached content
     * preferred over the network, UTF-8 as default encoding, zoom and scrollbars off, and file,
     * DOM storage, database and geolocation access on.
     */
    protected void configureSettings() {


        try {
            // Build.VERSION.SDK is a string; if it cannot be parsed, the trace is printed and
            // sdkVersion keeps its default of 0.
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.getSettings().setDefaultTextEncodingName("utf-8");
        this.getSettings().setSupportZoom(false);

        // Wide viewport stays off below API 19 and is on from 19 up.
        if (sdkVersion < 19) {
            this.getSettings().setUseWideViewPort(false);
        } else {
            this.getSettings().setUseWideViewPort(true);
        }
        this.getSettings().setLoadWithOverviewMode(true);

        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        this.getSettings().setAllowFileAccess(true);

        this.getSettings().setDomStorageEnabled(true);

        this.getSettings().setGeolocationEnabled(true);
        this.getSettings().setDatabaseEnabled(true);

        this.setScrollbarFadingEnabled(true);

        // Finds WebSettings.PluginState and setPluginState by reflection and sets the state to ON,
        // so the same code runs where they are absent; any failure is printed and the plugin state
        // is left untouched.
        if (sdkVersion >= 8) {
            try {
                final String pluginStateClassName = "android.webkit.WebSettings$PluginState";
                Class pluginStateClass = this.getSettings().getClass().getClassLoader().loadClass(pluginStateClassName);
                Method method = this.getSettings().getClass()
                        .getMethod("setPluginState", pluginStateClass);
                method.invoke(this.getSettings(), pluginStateClass.getField("ON").get(pluginStateClass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }    }

    //sensor
    protected SensorManager sensorManager;
    protected float lastSensorValue;
    protected int sensorAccuracy;
    protected float lastLightValue;
    protected float lastProximityValue;
    protected float lastBlowValue;

    protected Sensor linearAccelerationSensor;
    protected Sensor accelerometerSensor;
    protected Sensor magneticFieldSensor;
    protected Sensor lightSensor;
    protected Sensor pressureSensor;
    protected Sensor proximitySensor;
    protected Sensor temperatureSensor;
    protected Sensor gyroscopeSensor;

    /**
     * Both clients are installed before the real-device check, so emulators get them too. On an
     * emulator sensorManager stays null, every sensor stays null and every has* flag stays false.
     */
    protected void initSensors() {
        this.setWebChromeClient(new AdChromeClient(this));
        this.setWebViewClient(new AdWebViewClient(this));

        if (isRealDevice()) {

            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);

            // TYPE_LINEAR_ACCELERATION and getDefaultSensor are reached by reflection from API 9
            // up; if that fails, linearAccelerationSensor stays null and the other lookups still
            // run.
            if (sdkVersion >= 9) {
                try {
                    Field sensorField = Sensor.class.getField("TYPE_LINEAR_ACCELERATION");
                    int acceleration = sensorField.getInt(Sensor.class);
                    Method getDefaultSensor = sensorManager.getClass().getMethod(
                            "getDefaultSensor", int.class);
                    linearAccelerationSensor = (Sensor) getDefaultSensor.invoke(
                            sensorManager, acceleration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            accelerometerSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            gyroscopeSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            magneticFieldSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            pressureSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_PRESSURE);
            proximitySensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_PROXIMITY);
            temperatureSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_TEMPERATURE);

            // hasAnySensor, reported as 'devicemotion' support, is true if any one of linear
            // acceleration, accelerometer or gyroscope exists; each other flag mirrors a single
            // sensor.
            if (linearAccelerationSensor != null || accelerometerSensor != null
                    || gyroscopeSensor != null) {
                hasAnySensor = true;
            } else {
                hasAnySensor = false;
            }

            if (accelerometerSensor != null) {
                hasAccelerometer = true;
            } else {
                hasAccelerometer = false;
            }

            if (magneticFieldSensor != null) {
                hasMagneticSensor = true;
            } else {
                hasMagneticSensor = false;
            }

            if (temperatureSensor != null) {
                hasTemperatureSensor = true;
            } else {
                hasTemperatureSensor = false;
            }

            if (lightSensor != null) {
                hasLightSensor = true;
            } else {
                hasLightSensor = false;
            }

            if (pressureSensor != null) {
                hasPressureSensor = true;
            } else {
                hasPressureSensor = false;
            }

            if (proximitySensor != null) {
                hasProximitySensor = true;
            } else {
                hasProximitySensor = false;
            }
        }
    }

    /**
     * Reports an emulator when MODEL or PRODUCT equals "sdk" or DEVICE equals "generic"; any other
     * build counts as a real device.
     */
    public boolean isRealDevice() {
        if ("sdk".equals(Build.MODEL)
                || "sdk".equals(android.os.Build.PRODUCT)
                || "generic".equals(Build.DEVICE)) {
            return false;
        } else {
            return true;
        }
    }

    private View.OnTouchListener touchListener;

    /**
     * Only a non-null listener is stored, so getTouchListener keeps returning the last one set
     * even after the view's listener is cleared with null.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if (l != null) {
            touchListener = l;
        }
        super.setOnTouchListener(l);
    }

    public View.OnTouchListener getTouchListener() {
        return this.touchListener;
    }

    public String getAdSlotId() {
        return this.adSlotId;
    }

    /**
     * Takes nine floats in this order: acceleration x, y, z, then accelerationIncludingGravity x,
     * y, z, then rotationRate beta, gamma, alpha. Each template below is a javascript: URL that
     * fires its event only if the page defines sdkDeviceInfo.
     */
    String motionEventJs = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('devicemotion', { type:'devicemotion', acceleration: "
            + "{ x: %f, y: %f, z: %f }, accelerationIncludingGravity: "
            + "{ x: %f, y: %f, z: %f }, rotationRate: { beta: %f, gamma: %f, alpha: %f } });}void(0);";
    /**
     * Orientation takes beta, gamma, alpha; temperature takes Fahrenheit, Celsius and Kelvin;
     * light and magnetic take a %s value followed by their floats.
     */
    String orientationEventJs = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('deviceorientation', { type:'deviceorientation',beta: %f, gamma: %f, alpha: %f})}void(0);";
    String temperatureEventJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('temperature',{type:'temperature',f:'%f',c:'%f',k:'%f'})}";
    String pressureEventJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('atmpressure',{type:'atmpressure', value:'%f'})}";
    String proximityEventJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('deviceproximity',{type:'deviceproximity',value:'%s'})}";
    String lightEventJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicelight',{type:'devicelight',value:'%s',lightvalue:'%f'})}";
    String magneticEventJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicemagneticfield',{type:'devicemagneticfield',value:'%s',x:'%f',y:'%f',z:'%f'})}";
    /**
     * Filled by sendSensorSupport with eight booleans; 'ambienttemperature' is fixed at false.
     */
    private String sensorJsTemplate = "{'devicemotion':%s,'deviceorientation':%s,'temperature':%s,'ambienttemperature':false,'atmpressure':%s,'deviceproximity':%s,'devicelight':%s,'devicemagneticfield':%s,'blow':%s}";



    /**
     * Does nothing until startSensors has set sensorsRequested, and does nothing again while
     * already registered. Every sensor uses SENSOR_DELAY_GAME.
     */
    public void registerSensors() {
        if (!sensorsRegistered && sensorsRequested) {
            LogUtil.addLog("webview registerSensor");
            // Each pair is registered only when both its listener and its sensor exist. On an
            // emulator every sensor is null, so nothing is registered, yet sensorsRegistered still
            // becomes true.
            if (linearAccelListener != null && linearAccelerationSensor != null) {
                sensorManager.registerListener(linearAccelListener,
                        linearAccelerationSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
            if (accelerometerListener != null && accelerometerSensor != null) {
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (gyroscopeListener != null && gyroscopeSensor != null) {
                sensorManager.registerListener(gyroscopeListener,
                        gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (magneticFieldListener != null && magneticFieldSensor != null) {
                sensorManager.registerListener(magneticFieldListener,
                        magneticFieldSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (lightListener != null && lightSensor != null) {
                sensorManager.registerListener(lightListener, lightSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
            if (proximityListener != null && proximitySensor != null) {
                sensorManager.registerListener(proximityListener,
                        proximitySensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (temperatureListener != null && temperatureSensor != null) {
                sensorManager.registerListener(temperatureListener,
                        temperatureSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (pressureListener != null && pressureSensor != null) {
                sensorManager.registerListener(pressureListener,
                        pressureSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            sensorsRegistered = true;
        }
    }

    /**
     * Mirrors registerSensors pair by pair and runs only while sensorsRegistered is set, so
     * repeated calls are harmless; sensorsRequested is left unchanged.
     */
    public void unregisterSensors() {
        if (sensorsRegistered) {
            LogUtil.addLog("webview unregisterSensor");
            if (linearAccelListener != null && linearAccelerationSensor != null) {
                sensorManager.unregisterListener(linearAccelListener,
                        linearAccelerationSensor);
            }
            if (accelerometerListener != null && accelerometerSensor != null) {
                sensorManager.unregisterListener(accelerometerListener,
                        accelerometerSensor);
            }
            if (gyroscopeListener != null && gyroscopeSensor != null) {
                sensorManager.unregisterListener(gyroscopeListener,
                        gyroscopeSensor);
            }
            if (magneticFieldListener != null && magneticFieldSensor != null) {
                sensorManager.unregisterListener(magneticFieldListener,
                        magneticFieldSensor);
            }
            if (lightListener != null && lightSensor != null) {
                sensorManager.unregisterListener(lightListener, lightSensor);
            }
            if (proximityListener != null && proximitySensor != null) {
                sensorManager.unregisterListener(proximityListener,
                        proximitySensor);
            }
            if (temperatureListener != null && temperatureSensor != null) {
                sensorManager.unregisterListener(temperatureListener,
                        temperatureSensor);
            }
            if (pressureListener != null && pressureSensor != null) {
                sensorManager.unregisterListener(pressureListener,
                        pressureSensor);
            }
            sensorsRegistered = false;
        }
    }

    boolean hasAnySensor = false;
    boolean hasAccelerometer = false;
    boolean hasTemperatureSensor = false;
    boolean hasPressureSensor = false;
    boolean hasProximitySensor = false;
    boolean hasLightSensor = false;
    boolean hasMagneticSensor = false;

    /**
     * The flags map in order to devicemotion, deviceorientation, temperature, atmpressure,
     * deviceproximity, devicelight, devicemagneticfield and blow; for example, deviceorientation
     * reports hasAccelerometer and blow reports the RECORD_AUDIO permission.
     */
    public void sendSensorSupport() {
        String hasSupport = String.format(sensorJsTemplate, String
                        .valueOf(hasAnySensor), String.valueOf(hasAccelerometer),
                String.valueOf(hasTemperatureSensor), String
                        .valueOf(hasPressureSensor), String
                        .valueOf(hasProximitySensor), String
                        .valueOf(hasLightSensor), String.valueOf(hasMagneticSensor),
                String.valueOf(hasRecordAudioPermission()));
        LogUtil.addLog("sensor js =" + hasSupport);
        this.loadUrl("javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.setSupports("
                + hasSupport + ");}");
    }

    protected float[] lastAccelValues = new float[3];
    protected float[] lastGravityValues = new float[3];
    protected float[] rotationMatrix = new float[9];
    /**
     * Has 24 %s slots, filled in order by injectDeviceInfo: lbs and mpp, sysV and sdkV, lat, lng
     * and dst, the adInfo fields, the deviceID fields, then the network, brand, operator, model
     * and pad values.
     */
    String setSdkInfoJs = "javascript:if(typeof sdkDeviceInfo !='undefined')sdkDeviceInfo.setSDKInfo({display:'android'" + "," + "sensor:1" + "," + "sysV:'"
            + android.os.Build.VERSION.SDK_INT + "',sdkV:'3.1.2'," + "lbs:'%s',mpp:'%s',"
            + "sdkParam:{sysV:'%s',sensor:1,sdkV:'%s',display:'android'," + "lbs:{lat:'%s',lng:'%s',dst:'%s'," + "},adInfo:{mid:'%s',cid:'%s',aid:'%s',at:'%s'"
            + ",mpp:'%s',guid:'%s',mpid:'%s'},deviceID:{ut:'%s',muid:'%s',imei:'%s',mac:'%s',aaid:'%s'},deviceInfo:{net:'%s',bn:'%s'"
            + ",mnc:'%s'" + ",mn:'%s',pad:'%s'}}});";
    protected float[] accelerometerValues = new float[3];
    protected float[] magneticValues = new float[3];
    protected float[] orientationValues = new float[3];
    protected int sensorSampleCount = 0;
    Object orientationLock = new Object();
    Object magneticLock = new Object();
    Object sensorLock = new Object();

    /**
     * Each listener is built with this view when the view is created, whether or not its sensor
     * exists; registerSensors pairs each one with its sensor.
     */
    SensorEventListener linearAccelListener = new LinearAccelerationListener(this);
    SensorEventListener accelerometerListener = new AccelerometerListener(this);
    SensorEventListener gyroscopeListener = new GyroscopeListener(this);
    SensorEventListener magneticFieldListener = new MagneticFieldListener(this);
    SensorEventListener lightListener = new LightListener(this);
    SensorEventListener proximityListener = new ProximityListener(this);
    SensorEventListener pressureListener = new PressureListener(this);
    SensorEventListener temperatureListener = new TemperatureListener(this);

    /**
     * Builds the sdkDeviceInfo.setSDKInfo call from adInfo, AdConstants and device identifiers,
     * then loads it. setAdInfo must have been called first: a null adInfo throws, the catch prints
     * it, and no script is loaded.
     */
    public synchronized void injectDeviceInfo() {
        try {


            // AdConstants gives the default coordinates; each one is replaced by adInfo's value
            // when that value is non-empty.
            String latitude = String.valueOf(AdConstants.latitude);
            String longitude = String.valueOf(AdConstants.longitude);

            if (!TextUtils.isEmpty(adInfo.getLat())) {
                latitude = adInfo.getLat();
            }

            if (!TextUtils.isEmpty(adInfo.getLng())) {
                longitude = adInfo.getLng();
            }
            // For example, lat 31.2, lng 121.5 and dfn 1 give "lat=31.2&lng=121.5&dfn=1".
            String lbs = "lat=" + latitude + "&lng=" + longitude + "&dfn=" + adInfo.getDfn();

            String macAddress = URLEncoder.encode(AdUtils.getMacAddress(context), "utf-8");
            String imei = URLEncoder.encode(AdUtils.getImei(context), "utf-8");
            String aaid = URLEncoder.encode(AdUtils.getAaid(context), "utf-8");
            // The identifier sent as muid is the encoded MAC address; if that is empty it falls
            // back to the IMEI, then to the AAID, and muidType names the source, so an empty MAC
            // with an IMEI present gives ut 'imei'.
            String muidType = "mac";
            String muid = macAddress;
            if (TextUtils.isEmpty(macAddress)) {
                muidType = "imei";
                muid = imei;
            }

            if (TextUtils.isEmpty(muid)) {
                muidType = "aaid";
                muid = aaid;
            }

            // Arguments follow the slot order of setSdkInfoJs; the ad type slot is always "0", and
            // spaces are removed from brand and model before URL encoding.
            String js = String.format(
                    setSdkInfoJs,
                    lbs,
                    adInfo.getMpp(),
                    Build.VERSION.SDK_INT,
                    "3.1.2",
                    latitude,
                    longitude,
                    adInfo.getDfn(),
                    adInfo.getMid(),
                    adInfo.getCid(),
                    adInfo.getAid(),
                    String.valueOf(0),
                    adInfo.getMpp(),
                    adInfo.getGuid(),
                    adInfo.getMpid(),
                    muidType,
                    muid,
                    imei,
                    macAddress,
                    aaid,
                    URLEncoder.encode(AdUtils.getNetworkType(context), "utf-8"),
                    URLEncoder.encode(android.os.Build.BRAND.replaceAll(" ", ""), "utf-8"),
                    URLEncoder.encode(AdUtils.getOperator(context), "utf-8"),
                    URLEncoder.encode(android.os.Build.MODEL.replaceAll(" ", ""), "utf-8"),
                    String.valueOf(AdUtils.isPad(context) ? 1 : 0)
            );

            this.loadUrl(js);
            LogUtil.addLog("js=" + js);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdInfo getAdInfo(){
        return adInfo;
    }

    /**
     * Sets the request flag first, because registerSensors does nothing without it.
     */
    public void startSensors() {
        this.sensorsRequested = true;
        registerSensors();
    }

    /**
     * Clears the request flag so that later registerSensors calls stay inactive until startSensors
     * is called again.
     */
    public void stopSensors() {
        this.sensorsRequested = false;
        unregisterSensors();
    }
}
