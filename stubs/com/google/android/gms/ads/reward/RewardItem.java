// Stand-in for Google Mobile Ads, which no registry here serves: only what the app calls.
package com.google.android.gms.ads.reward;

/**
 * The reward handed to RewardedVideoAdListener.onRewarded.
 */
public interface RewardItem {
}
