/*
 * Robolectric tests drive each public ad type, banner, full screen, interstitial and video,
 * against the ad server started for each test, recording listener callbacks in events and checking
 * their order, the views built, clicks, closing, and failure for a key of the wrong kind.
 * Background fetches are awaited with waitFor, while refresh timers are moved on by idling the
 * main looper for a duration. tearDown puts the static AdManager settings back so one test's
 * settings do not reach the next.
 */
package com.galverix.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.galverix.android.ads.AdConstants;
import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.util.EnumUtil;
import com.galverix.android.ads.views.AdWebView;
import com.galverix.android.ads.views.DeviceFeatures;
import com.galverix.android.ads.views.GifImageView;
import com.privivia.icefruit.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.WithAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends WithAdServer {
    /**
     * Built and set up anew before each test; every ad uses it as its context.
     */
    private Activity activity;
    /**
     * Callback names in the order the listeners fired; tests compare its toString, e.g.
     * "[received, click]".
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reset after every test because AdManager is set through static calls and
        // adManagerSettingsTakeEffectForEveryAd changes all five; the banner test also turns the
        // expand toolbar on.
        AdManager.setPhoneUA("");
        AdManager.setCanHardWare(true);
        AdManager.setLocationManager(null);
        AdManager.setLoadingImg(0);
        AdManager.setExpandToolBar(false);
    }

    /**
     * Waits until at least count events arrived, then insists on exactly count, so an extra
     * callback also fails the test.
     */
    private void waitForEvents(int count) throws InterruptedException {
        waitFor(() -> events.size() >= count);
        assertEquals(count, events.size());
    }

    /**
     * Depth-first search of the view tree for the first AdWebView, returning null when there is
     * none.
     */
    private static AdWebView webViewIn(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        // A view that is not a group ends the loop at once, so leaves return null unless they are
        // the web view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdWebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Hands the web view's client a click URL on the test server as if the page navigated there;
     * the ads report it as a click.
     */
    private void clickLinkIn(AdWebView webView) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "/click/x");
    }

    /**
     * Appends one name per callback, matching the strings the banner test asserts.
     */
    private AdBannerListener bannerListener() {
        return new AdBannerListener() {
            public void onFailedToReceiveAd(AdView adView) { events.add("failed"); }
            public void onReceiveAd(AdView adView) { events.add("received"); }
            public void onClickBanner(AdView adView) { events.add("click"); }
        };
    }

    /**
     * Follows one banner from its first ad through click, expand and collapse, a refresh, pause
     * and resume, and stop, then checks that a banner with an unknown key reports failed.
     */
    @Test
    public void bannerShowsItsAdRefreshesAndPausesWhileHidden() throws Exception {
        AdView banner = new AdView(activity, "banner_top", false, false);
        banner.setAdBannerListener(bannerListener());
        // Refresh every 10 seconds; each idleFor of 10 seconds below is one refresh period.
        banner.setAdRefreshTime(10);
        // Reference size in dp: the web view should get 60 dp of height in pixels, e.g. 90 px at
        // density 1.5.
        banner.setAdReferenceSize(300, 60);
        activity.setContentView(banner);
        banner.start();
        // The first fetch runs off the main thread; waitForEvents idles the looper until
        // "received" arrives.
        waitForEvents(1);
        AdWebView shown = webViewIn(banner);
        assertEquals(Math.round(60 * activity.getResources().getDisplayMetrics().density), shown.getLayoutParams().height);
        // The banner HTML served for banner_top is expected to contain "Fresh fruit".
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("Fresh fruit"));
        clickLinkIn(shown);
        assertEquals("[received, click]", events.toString());

        // With the toolbar on, expanding adds a collapse control beside the web view, found below
        // as its parent's second child.
        AdManager.setExpandToolBar(true);
        shown.getJsBridge().setExpandProperties("{\"width\":\"320\",\"height\":\"480\"}");
        shown.getJsBridge().expand("{}");
        // Lets the main-thread work queued by expand run before the layout is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Measures exactly 320 dp wide and at most 2000 px high, then lays out, so the collapse
        // control has real bounds to check.
        banner.measure(View.MeasureSpec.makeMeasureSpec(Math.round(320 * activity.getResources().getDisplayMetrics().density),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        banner.layout(0, 0, banner.getMeasuredWidth(), banner.getMeasuredHeight());
        View collapse = ((ViewGroup) shown.getParent()).getChildAt(1);
        // The collapse control must sit at the top right of the web view: nonzero width, right
        // edge at the web view's width, top at 0.
        assertTrue(collapse.getWidth() > 0 && collapse.getRight() == shown.getMeasuredWidth() && collapse.getTop() == 0);
        collapse.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnumUtil.STATES.DEFAULT, shown.getMraidBridge().getState());

        // Advances virtual time one refresh period; the refreshed ad is fetched in the background
        // and becomes the third event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForEvents(3);
        // A refresh puts a new web view in place instead of reloading the old one.
        assertTrue(webViewIn(banner) != shown);

        // parse halts refreshing: 30 virtual seconds, three periods, must pass with no new event.
        banner.parse();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The real sleep gives any background fetch time to finish before the last idle, so a late
        // callback would still be counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        // resume restarts the timer: one period later the fourth event arrives.
        banner.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForEvents(4);

        // After stop, hiding and showing the window again must not restart refreshing.
        banner.stop();
        banner.dispatchWindowVisibilityChanged(View.GONE);
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events.size());
        // start is never called on this view, yet the listener is expected to get failed as the
        // fifth event.
        AdView unknown = new AdView(activity, "no_such_banner", true, false);
        unknown.setAdBannerListener(bannerListener());
        waitForEvents(5);
        assertEquals("failed", events.get(4));
    }

    /**
     * A full-screen ad shows in a dialog with a loading image until its page finishes; click,
     * landing page and closeweb end it and close the dialog. Then a second cycle, a showFs after
     * stop, and a banner key that fails.
     */
    @Test
    public void fullScreenAdShowsWithLoadingImageThenCloses() throws Exception {
        AdFullScreen fs = new AdFullScreen(activity, "fullscreen_main");
        fs.setAdFsListener(new AdFsListener() {
            public void onFailedToReceiveFullScreenAd() { events.add("failed"); }
            public void onReceiveFullScreenAd() { events.add("received"); }
            public void onClickFullScreenAd() { events.add("click"); }
            public void onStartFullScreenLandPage() { events.add("landStart"); }
            public void onEndFullScreenLandpage() { events.add("landEnd"); }
            public void onDisplayFullScreenAd() { events.add("display"); }
            public void onFinishFullScreenAd() { events.add("finish"); }
        });
        fs.start();
        waitForEvents(1);
        fs.showFs();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.findViewById(android.R.id.content);
        AdWebView webView = webViewIn(root);
        // The loading image is the web view's next sibling and stays visible until onPageFinished.
        GifImageView loading = (GifImageView) ((ViewGroup) webView.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.url());
        assertEquals(View.GONE, loading.getVisibility());

        clickLinkIn(webView);
        // openweb loads the landing url into the same web view, starting the land page; closeweb
        // then ends it and finishes the ad.
        webView.getJsBridge().openweb("{\"url\":\"" + server.url() + "/click/land\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "/click/land", shadowOf(webView).getLastLoadedUrl());
        webView.getJsBridge().closeweb("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[received, display, click, landStart, landEnd, finish]", events.toString());
        assertTrue(!dialog.isShowing());
        // Starting again receives a second ad, the seventh event.
        fs.start();
        waitForEvents(7);
        fs.showFs();
        // After stop, the latest dialog is expected not to be showing, even after another showFs.
        fs.stop();
        fs.showFs();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // banner_top is not a full-screen ad, so start should fail; 9 is the 7 above, display from
        // the second showFs, and this failed.
        fs = new AdFullScreen(activity, "banner_top");
        fs.setAdFsListener(new AdFsListener() {
            public void onFailedToReceiveFullScreenAd() { events.add("failed"); }
            public void onReceiveFullScreenAd() { }
            public void onClickFullScreenAd() { }
            public void onStartFullScreenLandPage() { }
            public void onEndFullScreenLandpage() { }
            public void onDisplayFullScreenAd() { }
            public void onFinishFullScreenAd() { }
        });
        fs.start();
        waitForEvents(9);
    }

    @Test
    public void interstitialShowsAtItsPageSizeAndClosesOnItsButton() throws Exception {
        AdInterstitial itst = new AdInterstitial(activity, "interstitial_level");
        itst.setAdInterstitialListener(new AdInterstitialListener() {
            public void onFailedToReceiveItstAd() { events.add("failed"); }
            public void onReceivedItstAd() { events.add("received"); }
            public void onClickItst() { events.add("click"); }
            public void onDisplayItst() { events.add("display"); }
            public void onCloseItst() { events.add("close"); }
        });
        itst.start();
        waitForEvents(1);
        itst.showItst();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdWebView pending = webViewIn(dialog.findViewById(android.R.id.content));
        // The interstitial web view takes the page's size: 250 dp of height, in pixels.
        assertEquals(Math.round(250 * activity.getResources().getDisplayMetrics().density), pending.getLayoutParams().height);
        clickLinkIn(pending);
        ViewGroup root = (ViewGroup) pending.getParent();
        // The third child of the web view's parent is the close button; clicking it reports close
        // and dismisses the dialog.
        root.getChildAt(2).performClick();
        assertEquals("[received, display, click, close]", events.toString());
        assertTrue(!dialog.isShowing());

        // fullscreen_main is not an interstitial, so start should fail; 5 is the four events above
        // plus this failed.
        AdInterstitial unknown = new AdInterstitial(activity, "fullscreen_main");
        unknown.setAdInterstitialListener(new AdInterstitialListener() {
            public void onFailedToReceiveItstAd() { events.add("failed"); }
            public void onReceivedItstAd() { }
            public void onClickItst() { }
            public void onDisplayItst() { }
            public void onCloseItst() { }
        });
        unknown.start();
        waitForEvents(5);
    }

    @Test
    public void videoPlaysFinishesAndReportsAPlaybackFailure() throws Exception {
        AdVideo video = new AdVideo(activity, "video_reward");
        video.setAdVideoListener(new AdVideoListener() {
            public void onFailedToReceiveVideoAd() { events.add("failed"); }
            public void onReceiveVideoAd() { events.add("received"); }
            public void onClickVideo() { events.add("click"); }
            public void onPlayVideoAd() { events.add("play"); }
            public void onFinishVideo() { events.add("finish"); }
            public void onFailedToPlayVideoAd() { events.add("playFailed"); }
        });
        video.start();
        waitForEvents(1);
        video.showVideo();
        VideoView view = findVideo(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
        // The video source is the media url from the ad server.
        assertEquals(server.url() + "/media/reward.mp4", shadowOf(view).getVideoURIString());
        // The view beside the video shows while it loads and is hidden once onPrepared runs.
        assertEquals(View.VISIBLE, ((ViewGroup) view.getParent()).getChildAt(1).getVisibility());
        // Preparing starts playback, which reports play.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, ((ViewGroup) view.getParent()).getChildAt(1).getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // A tap, sent as ACTION_UP, starts an ACTION_VIEW activity and reports click.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Completion reports finish.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals("[received, play, click, finish]", events.toString());

        // A second ad is received as event 5; a playback error then reports playFailed, without
        // play, and closes the dialog.
        video.start();
        waitForEvents(5);
        video.showVideo();
        view = findVideo(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        assertEquals("[received, play, click, finish, received, playFailed]", events.toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sets every AdManager option before the ad exists and checks each on an interstitial:
     * location, user agent, hardware use, loading image and expand toolbar.
     */
    @Test
    public void adManagerSettingsTakeEffectForEveryAd() throws Exception {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The ad reads the last known GPS location; its longitude ends up in
        // AdConstants.longitude.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AdManager.setLocationManager(locations);
        AdManager.setPhoneUA("IceFruit/1.0");
        // Hardware off shows as a software layer on the web view and as no inline video support.
        AdManager.setCanHardWare(false);
        AdManager.setLoadingImg(R.drawable.loading_text);
        AdManager.setExpandToolBar(true);

        AdInterstitial itst = new AdInterstitial(activity, "interstitial_level");
        itst.setAdInterstitialListener(new AdInterstitialListener() {
            public void onFailedToReceiveItstAd() { }
            public void onReceivedItstAd() { events.add("received"); }
            public void onClickItst() { }
            public void onDisplayItst() { }
            public void onCloseItst() { }
        });
        itst.start();
        waitForEvents(1);
        assertEquals(121.47, AdConstants.longitude, 1e-9);
        itst.showItst();
        AdWebView webView = webViewIn(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
        assertEquals("IceFruit/1.0", webView.getSettings().getUserAgentString());
        assertEquals(View.LAYER_TYPE_SOFTWARE, webView.getLayerType());
        assertTrue(!new DeviceFeatures(activity).isSupported(EnumUtil.FEATURES.inlineVideo));
        ViewGroup root = (ViewGroup) webView.getParent();
        // The loading image shows the drawable given to setLoadingImg.
        assertEquals(R.drawable.loading_text, shadowOf(((ImageView) root.getChildAt(1)).getDrawable()).getCreatedFromResId());

        webView.getJsBridge().setExpandProperties("{\"width\":\"320\",\"height\":\"480\"}");
        webView.getJsBridge().expand("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnumUtil.STATES.expanded, webView.getMraidBridge().getState());
        // With the toolbar on, expanding adds the collapse button as the last child, at the top
        // right.
        View collapse = root.getChildAt(root.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) collapse.getLayoutParams()).gravity);
        collapse.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnumUtil.STATES.DEFAULT, webView.getMraidBridge().getState());
        // Collapsing takes the collapse button away again, leaving three children.
        assertEquals(3, root.getChildCount());
    }

    /**
     * Depth-first search for the first VideoView, or null; root must be a ViewGroup since it is
     * cast without a check.
     */
    private static VideoView findVideo(View root) {
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoView) {
                return (VideoView) child;
            }
            if (child instanceof ViewGroup && findVideo(child) != null) {
                return findVideo(child);
            }
        }
        return null;
    }
}
