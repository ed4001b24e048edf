/*
 * Runs the GameApp activity under Robolectric with the US locale and checks the static helpers in
 * EzAppUtils that the game calls: dialogs, the loading screen, update prompts, analytics events,
 * share and link intents, device and package answers, and ad display through AdVendor against the
 * local ad server. The helpers act on the running activity through static instance fields set when
 * it is created, so each test depends on setUp having built a fresh GameApp first. Started intents
 * and dialogs are read after a main looper idle, since several helpers only take effect once it
 * runs.
 */
package com.privivia.icefruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.privivia.helper.EzAppUtils;
import com.privivia.render.GameActivity;
import com.privivia.render.GameGLSurfaceView;

import java.util.Arrays;
import java.util.Locale;

import adserver.WithAdServer;
import ads.AdVendor;
import analytics.EventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest extends WithAdServer {
    private GameApp app;

    @Before
    public void setUp() {
        // The locale is fixed so the English dialog texts asserted below are the ones shown.
        Locale.setDefault(Locale.US);
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Drains posted work, then consumes the next started intent and returns its data URI.
     */
    private String nextUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsTheGameViewAndTheRunningLoadingAnimation() {
        assertTrue(app.findViewById(R.id.game_view) instanceof GameGLSurfaceView);
        assertTrue(app.findViewById(R.id.textField) instanceof EditText);
        assertEquals(View.VISIBLE, app.findViewById(R.id.loadingTextView).getVisibility());
        assertTrue(((AnimationDrawable) app.loadingImageView.getBackground()).isRunning());
        // Both static instance fields hold this activity once it is created.
        assertTrue(GameApp.instance == app && GameActivity.instance == app);
        assertTrue(AdVendor.instance != null);
    }

    @Test
    public void dialogsOfferOkAndLearnMoreWithTheLocalHelpPage() {
        // Dialog 1 is the connection dialog whose negative button opens the help page, dialog 2
        // the purchases dialog, and id 3 gives null.
        AlertDialog dialog = (AlertDialog) app.onCreateDialog(1);
        dialog.show();
        assertEquals("Cannot connect", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("https://support.example.com/en-us/help", nextUrl());
        dialog = (AlertDialog) app.onCreateDialog(2);
        dialog.show();
        assertEquals("Purchases not supported", shadowOf(dialog).getTitle().toString());
        assertNull(app.onCreateDialog(3));
    }

    @Test
    public void loadingScreenPreloadsTheSoundsAndClears() {
        // clearLoading hides both loading views; initService shows the loading image again and
        // fills the preload lists, which are cleared first so only this call's entries are
        // compared.
        EzAppUtils.clearLoading();
        assertEquals(View.GONE, app.loadingImageView.getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.loadingTextView).getVisibility());
        GameActivity.preloadedMusic.clear();
        GameActivity.preloadedEffects.clear();
        EzAppUtils.initService();
        assertEquals(View.VISIBLE, app.loadingImageView.getVisibility());
        assertEquals(Arrays.asList("music/theme.mp3"), GameActivity.preloadedMusic);
        assertEquals(Arrays.asList("sounds/pop.ogg"), GameActivity.preloadedEffects);
    }

    @Test
    public void updatePromptOpensTheUpdateAndAForcedOneCannotBePutOff() {
        // A non-forced prompt is cancelable with a visible negative button, and its positive
        // button opens the given URL.
        EzAppUtils.showUpdateDialog("https://fruit.example/update", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://fruit.example/update", nextUrl());

        // A forced prompt can't be cancelled and hides the negative button, so it cannot be put
        // off.
        EzAppUtils.showUpdateDialog("https://fruit.example/update", true);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void analyticsEventsCarryTheirValuesAndLinksOpenTheirUrls() {
        // The tracker list is static and cleared first; each call adds one entry in call order,
        // and the pay call records the coin count as a floating value, so 100 appears as 100.0.
        EventTracker.events().clear();
        EzAppUtils.umengPay(1.99, 100, 5);
        EzAppUtils.umengBuy("bomb", 2, 0.5);
        EzAppUtils.umengUse("bomb", 1, 0.5);
        EzAppUtils.umengMsg("level_won");
        EzAppUtils.umengMsg("level", "12");
        EzAppUtils.onIAP(1, 600);
        EzAppUtils.share("Ice Fruit", "https://fruit.example/get");
        assertEquals(Arrays.asList("pay {cost=1.99, coins=100.0, super_coins=5}",
                "buy {item=bomb, number=2, price=0.5}", "use {item=bomb, number=1, price=0.5}",
                "level_won {}", "level {value=12}", "iap {precise=1, cost=600}", "app_share"), EventTracker.events());

        // share starts a chooser wrapping a send intent with the link as its text and the title
        // after a fixed prefix as its subject.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://fruit.example/get", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("I Love This Game: Ice Fruit", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // rate, invokeURLOnWeb and invokeURLOnMarket each start an activity whose data is the
        // given URL unchanged.
        EzAppUtils.rate("market://details?id=com.privivia.icefruit");
        assertEquals("market://details?id=com.privivia.icefruit", nextUrl());
        EzAppUtils.invokeURLOnWeb("https://fruit.example");
        assertEquals("https://fruit.example", nextUrl());
        EzAppUtils.invokeURLOnMarket("market://search?q=fruit");
        assertEquals("market://search?q=fruit", nextUrl());
    }

    @Test
    public void deviceAndPackageAnswersAndTheOfferWall() throws Exception {
        // A package that isn't installed gives the PACKAGE_NOT_EXISTED constant rather than a
        // version code.
        assertEquals(1, EzAppUtils.getGameVersion());
        assertEquals(EzAppUtils.PACKAGE_NOT_EXISTED, EzAppUtils.getLocalPackageVerCode("no.such.game"));
        assertTrue(EzAppUtils.isGameInstalled(app.getPackageName()));
        // The market check looks for one package name, so it turns true only once a package of
        // that name is installed.
        assertFalse(EzAppUtils.isGoogleMarketExisted());
        PackageInfo market = new PackageInfo();
        market.packageName = "com.weltemex.running";
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(EzAppUtils.isGoogleMarketExisted());

        // With READ_PHONE_STATE granted and no device id set, getIMEI falls back to ANDROID_ID;
        // once a device id exists it is preferred.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        assertEquals("android-7", EzAppUtils.getIMEI());
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", EzAppUtils.getIMEI());
        // The cache path is the cache directory with a trailing slash.
        assertEquals(app.getCacheDir().getAbsolutePath() + "/", EzAppUtils.getCachePath());

        // freeCoins is called off the main thread, and its dialog appears only after the main
        // looper is idled.
        Thread game = new Thread(EzAppUtils::freeCoins);
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theGamesAdCallsWorkThroughTheVendor() throws Exception {
        // The full-screen ad loads asynchronously, so readiness is polled; showFullAd returns true
        // once and false when called again right away.
        EzAppUtils.initAdVender("icefruit", "ice-fruit", "test");
        waitFor(EzAppUtils::isFullAdReady);
        assertTrue(EzAppUtils.showFullAd());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(EzAppUtils.showFullAd());

        // The bottom ad needs a load before it shows, so it is polled; after hideAd, showAdTop
        // shows at once.
        EzAppUtils.showAdBottom();
        waitFor(EzAppUtils::isAdShown);
        EzAppUtils.hideAd();
        assertFalse(EzAppUtils.isAdShown());
        EzAppUtils.showAdTop();
        assertTrue(EzAppUtils.isAdShown());

        // Banner availability starts false and turns true once the space's ad has arrived.
        assertFalse(EzAppUtils.hasBannerAvailable("banner_top"));
        waitFor(() -> EzAppUtils.hasBannerAvailable("banner_top"));
        assertFalse(EzAppUtils.hasBannerShown());
        EzAppUtils.showBannerAtTop("banner_top");
        assertTrue(EzAppUtils.hasBannerShown());
        EzAppUtils.hideAllBanners();
        assertFalse(EzAppUtils.hasBannerShown());
        // An unknown banner name shows nothing even after time for a load and a looper idle.
        EzAppUtils.showBannerAtBottom("no_such_banner");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EzAppUtils.hasBannerShown());

        // Showing an interstitial uses it up: availability for the same space is false right
        // after.
        waitFor(() -> EzAppUtils.hasInterstitialAvailable("interstitial_level"));
        EzAppUtils.showInterstitial("interstitial_level");
        Dialog itst = ShadowDialog.getLatestDialog();
        assertTrue(itst.isShowing());
        assertFalse(EzAppUtils.hasInterstitialAvailable("interstitial_level"));
    }
}
