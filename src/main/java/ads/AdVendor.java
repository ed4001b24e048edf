/*
 * Connects the game's ad calls to the ad library's banners, interstitials, full-screen ad and
 * mediation layout. Each public method that touches a view posts its work to the UI thread. The
 * availability queries run on the caller's thread: they read the concurrent received set and the
 * volatile fullAdReady flag, so they report what the ad callbacks had said before the call, not
 * what the posted work later produces. Banners and interstitials are created per ad space on first
 * use and cached in concurrent maps. The default ad reads adsId and the full-screen ad is created
 * in init, so init comes before those calls.
 */
package ads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galverix.android.ads.api.AdBannerListener;
import com.galverix.android.ads.api.AdFsListener;
import com.galverix.android.ads.api.AdFullScreen;
import com.galverix.android.ads.api.AdInterstitial;
import com.galverix.android.ads.api.AdInterstitialListener;
import com.galverix.android.ads.api.AdView;
import com.privivia.icefruit.GameApp;
import com.ralbevik.AdViewLayout;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's ads: named ad spaces as banners and interstitials, a full-screen ad and the default
 * ad of the mediation layout, keyed by init's ads id. What is available is what the ads' own
 * callbacks said. The game calls in from its own thread; views change on the UI thread.
 */
public class AdVendor {
    public static AdVendor instance;

    private final GameApp activity;
    private String adsId;
    private AdViewLayout defaultAd;
    /**
     * Read from the game's thread by hasBannerShown while the UI thread adds to it, hence a
     * concurrent map.
     */
    private final Map<String, AdView> banners = new ConcurrentHashMap<String, AdView>();
    private final Map<String, AdInterstitial> interstitials = new ConcurrentHashMap<String, AdInterstitial>();
    /**
     * Holds one key per ad space whose last callback reported an ad, as "banner " or "interstitial
     * " plus the space, so one set serves both kinds. A space with an ad of each kind has two
     * distinct keys.
     */
    private final Set<String> received = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private AdFullScreen fullScreen;
    /**
     * Volatile because the ad callbacks set it while isFullAdReady and showFullAd read and clear
     * it from the game's thread.
     */
    private volatile boolean fullAdReady;

    public AdVendor(GameApp activity) {
        this.activity = activity;
    }

    public void init(final String adsId, String gameId, String channelID) {
        // adsId is stored before the post, so the Runnable and any default-ad work posted later
        // see it.
        this.adsId = adsId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullScreen = new AdFullScreen(activity, adsId);
                fullScreen.setAdFsListener(new AdFsListener() {
                    public void onFailedToReceiveFullScreenAd() { fullAdReady = false; }
                    public void onReceiveFullScreenAd() { fullAdReady = true; }
                    public void onClickFullScreenAd() { }
                    public void onStartFullScreenLandPage() { }
                    public void onEndFullScreenLandpage() { }
                    public void onDisplayFullScreenAd() { }
                    // Each finished full-screen ad starts a new request, so fullAdReady can become
                    // true again.
                    public void onFinishFullScreenAd() { fullScreen.start(); }
                });
                // The first request; fullAdReady stays false until the listener reports an ad.
                fullScreen.start();
            }
        });
    }

    /**
     * A view already on screen only moves: taking it off would detach a banner, which stops it.
     */
    private void place(View view, int gravity) {
        // The width always matches the parent and the ad is centred horizontally, whatever the
        // vertical gravity: Gravity.TOP becomes TOP | CENTER_HORIZONTAL.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
        if (view.getParent() != null) {
            view.setLayoutParams(params);
        } else {
            activity.addContentView(view, params);
        }
        // hideAd and hideAllBanners leave views attached but GONE, so a later show only has to
        // make them visible again.
        view.setVisibility(View.VISIBLE);
    }

    private void showDefaultAd(final int gravity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Made once and reused; later shows only move it between top and bottom.
                if (defaultAd == null) {
                    defaultAd = new AdViewLayout(activity, adsId);
                }
                place(defaultAd, gravity);
            }
        });
    }

    public void showAdTop() {
        showDefaultAd(Gravity.TOP);
    }

    public void showAdBottom() {
        showDefaultAd(Gravity.BOTTOM);
    }

    public void hideAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (defaultAd != null) {
                    defaultAd.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean isAdShown() {
        // Copied to a local because the field is written on the UI thread. The result is true only
        // when the layout exists, is VISIBLE and holds at least one child view.
        AdViewLayout ad = defaultAd;
        return ad != null && ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0;
    }

    /**
     * The banner of the ad space, made and started on first use. Call on the UI thread.
     */
    private AdView banner(final String adSpace) {
        // Runs only on the UI thread, so the get and the later put cannot race to make two banners
        // for one space.
        AdView banner = banners.get(adSpace);
        if (banner == null) {
            banner = new AdView(activity, adSpace, false, false);
            banner.setAdBannerListener(new AdBannerListener() {
                public void onFailedToReceiveAd(AdView adView) { received.remove("banner " + adSpace); }
                public void onReceiveAd(AdView adView) { received.add("banner " + adSpace); }
                public void onClickBanner(AdView adView) { }
            });
            banners.put(adSpace, banner);
            // Starts the request; the listener above then adds or removes this space's key in
            // received.
            banner.start();
        }
        return banner;
    }

    private void showBanner(final String adSpace, final int gravity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                place(banner(adSpace), gravity);
            }
        });
    }

    public void showBannerAtTop(String adSpace) {
        showBanner(adSpace, Gravity.TOP);
    }

    public void showBannerAtBottom(String adSpace) {
        showBanner(adSpace, Gravity.BOTTOM);
    }

    public void hideAllBanners() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Banners stay attached and cached, so a later show of the same space reuses the
                // same view.
                for (AdView banner : banners.values()) {
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean hasBannerShown() {
        for (Map.Entry<String, AdView> banner : banners.entrySet()) {
            // isShown needs the view and all its ancestors to be visible and attached. Together
            // with the received key, this means a banner is on screen and last reported an ad.
            if (banner.getValue().isShown() && received.contains("banner " + banner.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the ad space's banner has an ad; the first call starts asking for one.
     */
    public boolean hasBannerAvailable(final String adSpace) {
        // Creation is only posted, and the return reads received at once. The first call for a new
        // space therefore returns false; later calls reflect the callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner(adSpace);
            }
        });
        return received.contains("banner " + adSpace);
    }

    /**
     * The interstitial of the ad space, made and started on first use, and again after each
     * close. Call on the UI thread.
     */
    private AdInterstitial interstitial(final String adSpace) {
        AdInterstitial interstitial = interstitials.get(adSpace);
        if (interstitial == null) {
            // Final so the listener's onCloseItst can restart this same interstitial.
            final AdInterstitial made = new AdInterstitial(activity, adSpace);
            made.setAdInterstitialListener(new AdInterstitialListener() {
                public void onFailedToReceiveItstAd() { received.remove("interstitial " + adSpace); }
                public void onReceivedItstAd() { received.add("interstitial " + adSpace); }
                public void onClickItst() { }
                // A displayed ad counts as used, so the space reports no interstitial until the
                // next onReceivedItstAd.
                public void onDisplayItst() { received.remove("interstitial " + adSpace); }
                public void onCloseItst() { made.start(); }
            });
            interstitials.put(adSpace, made);
            made.start();
            interstitial = made;
        }
        return interstitial;
    }

    public boolean hasInterstitialAvailable(final String adSpace) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial(adSpace);
            }
        });
        return received.contains("interstitial " + adSpace);
    }

    public void showInterstitial(final String adSpace) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates and starts the interstitial here if hasInterstitialAvailable was never
                // called for this space.
                interstitial(adSpace).showItst();
            }
        });
    }

    public boolean isFullAdReady() {
        return fullAdReady;
    }

    /**
     * Shows the full-screen ad if one is ready; false when none is.
     */
    public boolean showFullAd() {
        if (!fullAdReady) {
            return false;
        }
        // The flag is cleared before posting, so a second call returns false. It becomes true
        // again only after the ad finishes, init's listener restarts the request and a new ad
        // arrives.
        fullAdReady = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullScreen.showFs();
            }
        });
        return true;
    }
}
