package com.galverix.android.ads.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.galverix.android.ads.callback.AdRequestCallback;
import com.galverix.android.ads.callback.AdResponseCallback;
import com.galverix.android.ads.model.AdInfo;
import com.galverix.android.ads.util.AdUtils;
import com.galverix.android.ads.util.EnumUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adserver.WithAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest extends WithAdServer {
    private Activity activity;
    /**
     * Every string passed to loadUrl, in order; cleared only where a test needs a fresh sequence.
     */
    private final List<String> scripts = new ArrayList<String>();
    /**
     * Callback results in arrival order, read by index, so the third request's answer is always at
     * index 2.
     */
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Only a light sensor is registered, so sensor support later reports devicelight true and
        // deviceproximity false.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    }

    private AdWebView newWebView() {
        // The anonymous subclass records each load before passing it on, so scripts also sees
        // loads the view makes on itself.
        AdWebView webView = new AdWebView(activity) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
                super.loadUrl(url);
            }
        };
        webView.setJsEnabled(true);
        webView.setRequestCallback(new AdRequestCallback() {
            @Override
            public void onRequestFailed(String message) {
                answers.add("failed: " + message);
            }
        });
        webView.setResponseCallback(new AdResponseCallback() {
            @Override
            public void onAdReceived(AdInfo adInfo) {
                answers.add("received " + adInfo.getCid());
            }
        });
        // The fixed 300 by 50 size is the default layout that close restores later.
        activity.setContentView(webView, new FrameLayout.LayoutParams(300, 50));
        return webView;
    }


    /**
     * True if any recorded load contains the fragment; unlike the start sequence check, order is
     * not checked here.
     */
    private boolean sent(String script) {
        for (String s : scripts) {
            if (s.contains(script)) {
                return true;
            }
        }
        return false;
    }

    private void page(AdWebView webView, String link) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestsTheAdOfAKnownSpaceAndFailsForAnUnknownOneOrADownServer() throws Exception {
        AdWebView webView = newWebView();
        // A known space yields a response with cid c-101 and its HTML is loaded with a base URL.
        webView.getAdManager().requestAd("banner_top", "banner");
        waitFor(() -> !answers.isEmpty());
        assertEquals("received c-101", answers.get(0));
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Fresh fruit"));

        // An unknown space fails with the server's own message.
        webView.getAdManager().requestAd("no_such_space", "banner");
        waitFor(() -> answers.size() == 2);
        assertEquals("failed: unknown ad space", answers.get(1));

        // With the server stopped, the request fails before any answer arrives, and the message
        // starts with ad request failed.
        server.stop();
        webView.getAdManager().requestAd("banner_top", "banner");
        waitFor(() -> answers.size() == 3);
        assertTrue(answers.get(2).startsWith("failed: ad request failed"));
    }

    @Test
    public void loadedPageGetsTheMraidStartSequenceAndTheDeviceInfo() throws Exception {
        AdWebView webView = newWebView();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
        webView.getAdManager().requestAd("banner_top", "banner");
        waitFor(() -> !answers.isEmpty());
        // Scripts from the request are dropped so the search below only sees loads caused by
        // onPageFinished.
        scripts.clear();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.url());
        String[] sequence = {"mraid.setPlacementType(\"inline\")", "mraid.setSupports(\"storePicture\", true)",
                "mraid.setScreenSize(", "mraid.setMaxSize(", "mraid.setDefaultPosition(", "mraid.setCurrentPosition(",
                "mraid.setState(\"default\")", "mraid.fireReadyEvent(", "sdkDeviceInfo.setSDKInfo("};
        // at only moves forward, so each step must appear at or after the script where the
        // previous one matched; after the loop at points at the setSDKInfo script, which the next
        // assertions inspect.
        int at = 0;
        for (String step : sequence) {
            while (at < scripts.size() && !scripts.get(at).contains(step)) {
                at++;
            }
            assertTrue("missing in order: " + step, at < scripts.size());
        }
        // These ids come from the server's ad answer for banner_top.
        assertTrue(scripts.get(at).contains("mid:'m-banner',cid:'c-101',aid:'a-201'"));
        // no IMEI here, so the MAC address is the device id; the device fields sit in their places
        assertTrue(scripts.get(at).contains("mpid:'mp-1'},deviceID:{ut:'mac',muid:'02%3A00%3A00%3A00%3A00%3A00',imei:''"));
        assertTrue(scripts.get(at).contains("deviceInfo:{net:'" + AdUtils.getNetworkType(activity) + "',bn:'"
                + Build.BRAND + "',mnc:'46000',mn:'" + Build.MODEL + "',pad:'0'}"));

        webView.sendSensorSupport();
        assertTrue(sent("'devicelight':true"));
        assertTrue(sent("'deviceproximity':false"));

        // startSensors registers the light listener; a 20000 reading is reported as bright with
        // the raw value at six decimals, and stopSensors removes the listener before the test
        // ends.
        webView.startSensors();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[] {20000f}).build());
        assertTrue(sent("sdkDeviceInfo.fireEvent('devicelight',{type:'devicelight',value:'bright',lightvalue:'20000.000000'})"));
        webView.stopSensors();
    }

    @Test
    public void mraidCommandsReachTheirActionAndThePageHearsBack() throws Exception {
        AdWebView webView = newWebView();
        // Command sizes are in dp and are turned into pixels with the display density, so a width
        // of 200 becomes round(200 * density) pixels.
        float density = activity.getResources().getDisplayMetrics().density;

        // resize before setResizeProperties fails with an error event naming the resize action
        // instead of changing state.
        page(webView, "mraid://resize");
        assertTrue(sent("mraid.fireErrorEvent(\"Resize parameters not set\",\"resize\")"));

        page(webView, "mraid://setResizeProperties?width=200&height=100&offsetX=0&offsetY=10");
        page(webView, "mraid://resize");
        assertEquals(EnumUtil.STATES.resized, webView.getMraidBridge().getState());
        assertEquals(Math.round(200 * density), webView.getLayoutParams().width);
        assertTrue(sent("mraid.fireStateChangeEvent(\"resized\")"));

        // close from resized returns to default and restores the 300 px width set in newWebView.
        page(webView, "mraid://close");
        assertEquals(EnumUtil.STATES.DEFAULT, webView.getMraidBridge().getState());
        assertEquals(300, webView.getLayoutParams().width);

        // A height that is not a number makes expand report an error event.
        page(webView, "mraid://setExpandProperties?width=320&height=wide");
        page(webView, "mraid://expand");
        assertTrue(sent("mraid.fireErrorEvent(\"Exception creating resize event javascript"));
        // With valid properties expand sets the height to round(480 * density) pixels.
        page(webView, "mraid://setExpandProperties?width=320&height=480&useCustomClose=false&isModal=true");
        page(webView, "mraid://expand");
        assertEquals(EnumUtil.STATES.expanded, webView.getMraidBridge().getState());
        assertEquals(Math.round(480 * density), webView.getLayoutParams().height);
        // Two closes in a row after expand end in the hidden state.
        page(webView, "mraid://close");
        page(webView, "mraid://close");
        assertEquals(EnumUtil.STATES.hidden, webView.getMraidBridge().getState());

        // The -08:00 offset is folded into the begin time: this start and the Z-form start below
        // name the same instant apart from 30 seconds, so their millis differ by exactly 30000.
        page(webView, "mraid://createCalendarEvent?summary=Tournament&location=Online&start=2026-12-24T09:00-08:00");
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Tournament", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1798131600000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertTrue(sent("mraid.fireCalendarAddedEvent(\"true\")"));
        page(webView, "mraid://createCalendarEvent?summary=Tournament&start=2026-12-24T17:00:30Z");
        assertEquals(1798131630000L, shadowOf(activity).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // A start that can't be parsed reports calendar-added false to the page.
        page(webView, "mraid://createCalendarEvent?summary=Tournament&start=someday");
        assertTrue(sent("mraid.fireCalendarAddedEvent(\"false\")"));

        // forceOrientation Landscape sets landscape; none with allowOrientationChange false locks
        // the current orientation.
        page(webView, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=Landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        page(webView, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=none");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());

        // The picture is downloaded asynchronously, hence the polling, and saved under its file
        // name in the app's external Pictures directory; a missing file reports false.
        page(webView, "mraid://storePicture?url=" + server.url() + "/media/picture.png");
        waitFor(() -> sent("mraid.firePictureAdded(\"true\")"));
        File stored = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.png");
        assertTrue(stored.length() > 0);
        page(webView, "mraid://storePicture?url=" + server.url() + "/media/missing.png");
        waitFor(() -> sent("mraid.firePictureAdded(\"false\")"));

        // The url parameter is encoded once more, so the inner %2B must come out decoded exactly
        // once; without issystem the page is loaded in the view itself.
        page(webView, "mraid://open?url=" + Uri.encode(server.url() + "/click/inapp?tag=a%2Bb"));
        assertEquals(server.url() + "/click/inapp?tag=a%2Bb", shadowOf(webView).getLastLoadedUrl());
        // With issystem=true the link is opened by starting an activity instead.
        page(webView, "mraid://open?issystem=true&url=" + server.url() + "/click/system");
        assertEquals(server.url() + "/click/system", shadowOf(activity).getNextStartedActivity().getDataString());
        page(webView, server.url() + "/click/banner_top");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
