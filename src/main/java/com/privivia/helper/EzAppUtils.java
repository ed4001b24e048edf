/*
 * Static helpers through which the game reaches Android and ad services. Work that touches the UI
 * (update dialog, loading overlay, analytics events, rating, opening links) is wrapped in task
 * objects and handed to runOnUiThread. That call runs a task at once on the UI thread, or posts it
 * when called from another thread, so the helper may return before the task has run. Ad calls
 * forward to AdVendor.instance, which GameApp.onCreate creates, and the package checks all go
 * through getLocalPackageVerCode. Most helpers need GameActivity.instance to be set first.
 */
package com.privivia.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.weltemex.app.manager.JFQManager;
import com.privivia.icefruit.GameApp;
import com.privivia.render.GameActivity;

import ads.AdVendor;
import analytics.EventTracker;

import java.io.IOException;

public class EzAppUtils {
    
    /**
     * Package name that isGoogleMarketExisted looks up on the device.
     */
    private static final String PACKAGE_GOOGLE_MARKET = "com.weltemex.running";
    
    /**
     * Value that getLocalPackageVerCode returns when a package cannot be found; the installed
     * checks compare against it.
     */
    public static final int PACKAGE_NOT_EXISTED = -1;
    
    public static void showUpdateDialog(String url,boolean force){
        // The task takes force before url, the reverse of this method's parameter order.
        GameActivity.instance.runOnUiThread(new UpdateDialogTask(force,url));
    }
    
    /**
     * Starts the loading animation on the UI thread, then preloads audio from two asset folders on
     * the calling thread.
     */
    public static void initService() {
        GameActivity.instance.runOnUiThread(new LoadingAnimationTask());
        AssetManager am = GameActivity.instance.getAssets();
        
        // One try covers both folders, so an IOException while listing music also skips the sounds
        // folder.
        try {
            String[] children = am.list("music");
            for (String fileName : children) {
                String path = "music/" + fileName;
                // The suffix test is case-sensitive. If music/ holds bg.mp3 and BG.MP3, only
                // music/bg.mp3 is preloaded; sounds/ takes only .ogg files.
                if (path.endsWith(".mp3") == true) {
                    GameActivity.preloadBackgroundMusic(path);
                }
            }
            
            children = am.list("sounds");
            for (String fileName : children) {
                String path = "sounds/" + fileName;
                if (path.endsWith(".ogg") == true) {
                    GameActivity.preloadEffect(path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The umeng methods and onIAP pass their arguments unchanged to UI-thread tasks; nothing is
     * checked or converted here.
     */
    public static void umengPay(double cost, double coins, int super_coins) {
        GameActivity.instance.runOnUiThread(new UmengPayTask(cost, coins,
                super_coins));
    }
    
    public static void umengBuy(String item, int number, double price) {
        GameActivity.instance.runOnUiThread(new UmengBuyTask(item, number, price));
    }
    
    public static void umengUse(String item, int number, double price) {
        GameActivity.instance.runOnUiThread(new UmengUseTask(item, number, price));
    }
    
    public static void umengMsg(String msg) {
        GameActivity.instance.runOnUiThread(new UmengMsgTask(msg));
    }
    
    public static void umengMsg(String key, String value) {
        GameActivity.instance.runOnUiThread(new UmengMsgWithTitleTask(key, value));
    }
    
    public static void onIAP(int precise, int cost) {
        GameActivity.instance.runOnUiThread(new IapTask(precise, cost));
    }
    
    /**
     * clear loading layer
     */
    public static void clearLoading() {
        // Unlike the rest, this goes through GameApp.instance, which the GameApp constructor sets.
        GameApp.instance.runOnUiThread(new ClearLoadingTask());
    }
    
    /**
     * gain game package code
     */
    public static int getGameVersion() {
        // Version code of the running app's own package, or PACKAGE_NOT_EXISTED if the lookup
        // fails.
        String packageName = GameActivity.instance.getApplication().getPackageName();
        return getLocalPackageVerCode(packageName);
    }
    
    /**
     * This and the other AdVendor helpers add no checks or state of their own; each result comes
     * straight from AdVendor.instance.
     */
    public static void showBannerAtTop(String adSpace) {
        AdVendor.instance.showBannerAtTop(adSpace);
    }
    
    public static void showBannerAtBottom(String adSpace) {
        AdVendor.instance.showBannerAtBottom(adSpace);
    }
    
    public static void hideAllBanners() {
        AdVendor.instance.hideAllBanners();
    }
    
    public static boolean isFullAdReady() {
        return AdVendor.instance.isFullAdReady();
    }

    public static boolean hasInterstitialAvailable(String adSpace) {
        return AdVendor.instance.hasInterstitialAvailable(adSpace);
    }
    
    public static void showInterstitial(String adSpace) {
        AdVendor.instance.showInterstitial(adSpace);
    }
    
    public static boolean showFullAd() {
        return AdVendor.instance.showFullAd();
    }
    
    public static boolean hasBannerShown() {
        return AdVendor.instance.hasBannerShown();
    }
    
    public static void share(String app_name, String file_url) {
        // Runs on the calling thread, not through runOnUiThread. The plain-text intent carries the
        // app name in the subject and the link in the body, and is wrapped in a chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I Love This Game: "
                + app_name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, file_url);
        
        GameActivity.instance.startActivity(Intent.createChooser(shareIntent,
                "Share This Game!"));
        // The event is logged as soon as the chooser starts, whether or not the user goes on to
        // share.
        EventTracker.trackEvent(GameActivity.instance, "app_share");
    }
    
    public static void rate(String app_url) {
        GameActivity.instance.runOnUiThread(new RateTask(app_url));
    }
    
    /**
     * redirect to game url on web
     */
    public static void invokeURLOnWeb(String url) {
        GameActivity.instance.runOnUiThread(new OpenWebTask(url));
    }
    
    /**
     * openning game url on android market
     */
    public static void invokeURLOnMarket(String url) {
        GameActivity.instance.runOnUiThread(new OpenMarketTask(url));
    }
    
    /**
     * True when the lookup finds the package at all.
     */
    public static boolean isGoogleMarketExisted() {
        return getLocalPackageVerCode(PACKAGE_GOOGLE_MARKET) != PACKAGE_NOT_EXISTED;
    }
    
    /**
     * show the free coins offer wall
     */
    public static void freeCoins() {
        // Called directly on the calling thread, not through runOnUiThread.
        JFQManager.showXiaomaiOffer(GameActivity.instance);
    }
    
    /**
     * user's device IMEI, or the android id if there is none
     */
    public static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) GameActivity.instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only a null result from the telephony service triggers the fallback below.
        String deviceID = telephonyManager.getDeviceId();
        if (deviceID == null) {
            deviceID = Settings.Secure.getString(GameActivity.instance
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceID;
    }
    
    /**
     * check if a package is installed
     */
    public static boolean isGameInstalled(final String packageName) {
        // Same test as isGoogleMarketExisted, for any package name given.
        return getLocalPackageVerCode(packageName) != PACKAGE_NOT_EXISTED;
    }
    
    public static void initAdVender(String adsId, String gameId,
            String channelID) {
        // The ids are passed on in the same order, and nothing is stored here.
        AdVendor.instance.init(adsId, gameId, channelID);
    }
    
    public static void showAdTop() {
        AdVendor.instance.showAdTop();
    }

    public static void showAdBottom() {
        AdVendor.instance.showAdBottom();
    }

    public static void hideAd() {
        AdVendor.instance.hideAd();
    }

    public static boolean isAdShown() {
        return AdVendor.instance.isAdShown();
    }

    public static boolean hasBannerAvailable(String adSpace) {
        return AdVendor.instance.hasBannerAvailable(adSpace);
    }

    public static String getCachePath() {
        String cacheDir = GameActivity.instance.getCacheDir()
                .getAbsolutePath();
        // Adds a trailing slash if one is missing, so callers can append a file name: a directory
        // ending in /cache becomes /cache/.
        if (!cacheDir.endsWith("/")) {
            cacheDir = cacheDir + "/";
        }
        return cacheDir;
    }
    
    private static String getFileNameFromURL(String url) {
        int st = url.lastIndexOf('/') + 1;
        int ed = url.indexOf('.', st);
        return ed != -1 ? url.substring(st, ed) : url.substring(st);
    }
    
    public static int getLocalPackageVerCode(final String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for basic package info only. A missing package throws
            // NameNotFoundException, which is swallowed, so the result falls back to
            // PACKAGE_NOT_EXISTED.
            packageInfo = GameActivity.instance.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null ? packageInfo.versionCode
                : PACKAGE_NOT_EXISTED;
    }
}
