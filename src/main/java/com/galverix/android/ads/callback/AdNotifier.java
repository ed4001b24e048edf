package com.galverix.android.ads.callback;

/**
 * Marks an object an ad web view notifies.
 */
public interface AdNotifier {
}
