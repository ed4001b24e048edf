/*
 * Drives the JavaScript bridge of a live banner ad against a local ad server under Robolectric,
 * checking that each page call ends in its platform action: a started activity, a tracking
 * request, a script loaded back into the web view, or a sensor or microphone event. The helpers
 * build the banner and drain the main looper before reading what was started or loaded, because
 * the bridge's effects become visible only after that. The shared events list collects listener
 * callbacks in arrival order, so its final contents show both which callbacks fired and on which
 * thread the click arrived.
 */
package com.galverix.android.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.galverix.android.ads.api.AdBannerListener;
import com.galverix.android.ads.api.AdView;
import com.galverix.android.ads.listener.JavascriptInterface;
import com.galverix.android.ads.views.AdWebView;
import com.galverix.android.share.util.WXAdChina;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageCallsTest extends WithAdServer {
    private Activity activity;
    /**
     * Listener callbacks appended in arrival order; the click entry also records whether it ran on
     * the main looper.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }


    /**
     * Puts a banner for the banner_top space into the activity, starts it and waits until the
     * server's answer has added a child; the web view sits one level further down, inside that
     * child container, so the cast chain depends on that nesting.
     */
    private AdWebView bannerWebView() throws InterruptedException {
        final AdView banner = new AdView(activity, "banner_top", false, false);
        banner.setAdBannerListener(new AdBannerListener() {
            public void onFailedToReceiveAd(AdView adView) { events.add("failed"); }
            public void onReceiveAd(AdView adView) { events.add("received"); }
            public void onClickBanner(AdView adView) { events.add(Looper.myLooper() == Looper.getMainLooper() ? "click" : "click off main"); }
        });
        activity.setContentView(banner);
        banner.start();
        waitFor(() -> banner.getChildCount() == 1);
        return (AdWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    /**
     * Idling the main looper first runs pending posted loads, so the returned URL is the latest
     * script the bridge pushed and not an earlier one.
     */
    private String lastScript(AdWebView webView) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Each call consumes one entry of the started-activity queue, so every action checked below
     * needs its own call, in the order the actions were made.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePagesCallsReachTheirAction() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The pressure sensor is registered before the banner exists, so the later supports answer
        // can report atmpressure as true.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        AdWebView webView = bannerWebView();
        JavascriptInterface page = webView.getJsBridge();

        page.openbysystem("{\"url\":\"https://fruit.example/offer\"}");
        assertEquals("https://fruit.example/offer", nextStarted().getDataString());
        page.addbookmark("{\"title\":\"Fruit\",\"url\":\"https://fruit.example\"}");
        assertEquals("Fruit", nextStarted().getStringExtra("title"));
        page.addcalendar("{\"summary\":\"Cup\",\"start\":\"1800000000000\"}");
        assertEquals(Intent.ACTION_INSERT, nextStarted().getAction());
        page.openvideo("{\"url\":\"" + server.url() + "/media/reward.mp4\"}");
        assertEquals("video/*", nextStarted().getType());

        // actevt takes a list of tracking URLs and requests each one; both are counted in the
        // polling below.
        page.actevt("{\"urls\":[\"" + server.url() + "/track/shown\",\"" + server.url() + "/track/level\"]}");
        // adclick runs on a separate thread and is joined before the checks; the events entry
        // reads click rather than click off main only if the listener is called on the main
        // looper.
        Thread javaBridge = new Thread(() -> page.adclick("{\"url\":\"" + server.url() + "/track/click\"}"));
        javaBridge.start();
        javaBridge.join();
        // Tracking requests are sent asynchronously, so the test polls until each path has been
        // hit exactly once before checking the received-then-click order.
        waitFor(() -> server.hits("/track/shown") == 1 && server.hits("/track/level") == 1 && server.hits("/track/click") == 1);
        assertEquals("[received, click]", events.toString());

        // Each answer is a script loaded into the web view, read back after the looper is drained.
        page.loadsdkinfo("{}");
        assertTrue(lastScript(webView).contains("sdkDeviceInfo.setSDKInfo("));
        page.supports("{}");
        assertTrue(lastScript(webView).contains("'atmpressure':true"));

        // The sensor listener is registered through the main looper, so idling before sending the
        // event is needed or the event would find no listener.
        page.opensensor("{}");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PRESSURE)).setValues(new float[] {1013.25f}).build());
        // The 1013.25 reading is passed to the page formatted with six decimals, as 1013.250000.
        assertTrue(lastScript(webView).contains("{type:'atmpressure', value:'1013.250000'}"));
        // After closesensor the 990 reading must not reach the page, so the last script still
        // carries the earlier 1013.250000.
        page.closesensor("{}");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PRESSURE)).setValues(new float[] {990f}).build());
        assertTrue(lastScript(webView).contains("1013.250000"));

        // Without the record-audio permission startblow gives no blow event even after a pause;
        // only the second call, after the grant, starts blow events.
        page.startblow("{}");
        Thread.sleep(300);
        assertTrue(!lastScript(webView).contains("'blow'"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.startblow("{}");
        waitFor(() -> lastScript(webView).contains("sdkDeviceInfo.fireEvent('blow',{type:'blow',value:'"));
        page.endblow("{}");
    }

    @Test
    public void weChatShareGoesOutAndItsAnswerToastsAndReachesThePage() throws Exception {
        AdWebView webView = bannerWebView();
        // Type 1 with an appid starts an intent to the share target package carrying the title,
        // and stores the appid in the static WXAdChina.appId.
        webView.getJsBridge().share("{\"type\":1,\"appid\":\"wx-fruit\",\"title\":\"Ice Fruit\",\"url\":\"https://fruit.example\"}");
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("Ice Fruit", toWeChat.getStringExtra("title"));
        assertEquals("wx-fruit", WXAdChina.appId);

        // WXAdChina receives the share result as an intent extra; ERR_OK shows the success toast,
        // finishes the activity and reports success with share type 1 to the page.
        WXAdChina answer = Robolectric.buildActivity(WXAdChina.class, new Intent()
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        assertTrue(lastScript(webView).contains("result:'success',sharetype:'1'"));

        // setShareContent takes URL-encoded text and the next share uses the decoded form as its
        // description, so %20 and %2C come back as a space and a comma.
        webView.getJsBridge().setShareContent("Frozen%20grapes%2C%203%20stars");
        webView.getJsBridge().share("{\"type\":2,\"appid\":\"wx-fruit\"}");
        assertEquals("Frozen grapes, 3 stars", nextStarted().getStringExtra("description"));
        // A user-cancel code counts as a failure: the failure toast is shown and the page gets
        // result failure with sharetype 2.
        Robolectric.buildActivity(WXAdChina.class, new Intent()
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(lastScript(webView).contains("result:'failure',sharetype:'2'"));
    }
}
