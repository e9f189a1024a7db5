// Stand-in for Google Mobile Ads, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

/**
 * Told when an interstitial ad closes.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
