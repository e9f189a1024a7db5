/*
 * Checks what happens when a locked thumbnail is tapped. It covers the network check, the rating
 * dialog and what it unlocks, the store link with its web fallback, the rewarded video and
 * interstitial paths, and leaving through the back control. Helpers from MainActivityTest tap
 * thumbnails and read frames. Each test sets the stored rating flag before the activity is
 * created.
 */
package com.zalberen.rainphotoeffects;

import static com.zalberen.rainphotoeffects.MainActivityTest.frameAfter;
import static com.zalberen.rainphotoeffects.MainActivityTest.locked;
import static com.zalberen.rainphotoeffects.MainActivityTest.tapThumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockedEffectsTest {

    private static final String STORE = "play.google.com/store/apps/details?id=com.zalberen.rainphotoeffects";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // unlocked is static and the tests change it, so it is reset for each one: the first two
        // effects open and the other three locked.
        EffectsAdapter.unlocked = new boolean[]{true, true, false, false, false};
        UserObject.setmBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
    }

    private MainActivity start(boolean rated) {
        // commit() writes at once, so the flag is in place when MainActivity reads it on creation.
        // false leads to the rating dialog and true to the video dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("RatedValue", rated).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialogSaying(String message) {
        // Only the most recent dialog is inspected, so each check must follow the tap that shows
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the looper runs what the click posted, such as the unlock and the switch of
        // animation.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertUnlocked(MainActivity activity, int position, int firstFrame) {
        assertTrue(EffectsAdapter.unlocked[position]);
        assertFalse(locked(activity, position));
        // The animation must already show the unlocked effect's first frame, with no time passed.
        assertEquals(firstFrame, frameAfter(activity, 0));
    }

    @Test
    public void withoutNetworkALockedEffectOnlyShowsANotice() {
        MainActivity activity = start(false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // No active network makes Utils.isNetworkAvailable return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapThumbnail(activity, 2);
        dialogSaying("No internet connection!");
        assertFalse(EffectsAdapter.unlocked[2]);
    }

    @Test
    public void ratingUnlocksTheEffectAndOpensTheStoreThenTheVideoIsOffered() {
        MainActivity activity = start(false);
        tapThumbnail(activity, 2);
        press(dialogSaying("RateUs 5 Star and Review to unlock effect."), DialogInterface.BUTTON_POSITIVE);

        assertUnlocked(activity, 2, R.drawable.rain3_1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("RatedValue", false));
        // The rating opens the store app's details page.
        assertEquals(Uri.parse("market://details?id=com.zalberen.rainphotoeffects"),
                shadowOf(activity).getNextStartedActivity().getData());

        // A new activity reads the flag that the rating saved, so the next locked tap offers the
        // video instead.
        tapThumbnail(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        dialogSaying("Watch Video to unlock effect.");
    }

    @Test
    public void withoutAStoreAppTheStoreOpensOnTheWeb() {
        MainActivity activity = start(false);
        // With checkActivities on, the store app intent resolves to nothing and fails. Only the
        // web intent is registered, so the web page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        tapThumbnail(activity, 2);
        press(dialogSaying("RateUs 5 Star and Review to unlock effect."), DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void cancellingTheRatingUnlocksNothing() {
        MainActivity activity = start(false);
        tapThumbnail(activity, 2);
        press(dialogSaying("RateUs 5 Star and Review to unlock effect."), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(EffectsAdapter.unlocked[2]);
        assertTrue(locked(activity, 2));
        // A cancel opens no store page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onceRatedTheRewardedVideoUnlocksTheEffect() {
        MainActivity activity = start(true);
        tapThumbnail(activity, 3);
        press(dialogSaying("Watch Video to unlock effect."), DialogInterface.BUTTON_POSITIVE);
        assertUnlocked(activity, 3, R.drawable.rain4_1);
        // The rewarded video instance that the activity holds must report loaded.
        assertTrue(activity.rewardedVideoAd.isLoaded());
    }

    @Test
    public void withNoVideoLoadedTheInterstitialUnlocksTheEffectWhenClosed() {
        MainActivity activity = start(true);
        // A fresh instance with nothing loaded sends the unlock through the interstitial, which
        // unlocks when it closes.
        activity.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        tapThumbnail(activity, 2);
        press(dialogSaying("Watch Video to unlock effect."), DialogInterface.BUTTON_POSITIVE);
        assertUnlocked(activity, 2, R.drawable.rain3_1);
        assertTrue(activity.anotherInterstitialAd.isLoaded());
    }

    @Test
    public void leavesForTheHomePageOnlyThroughTheBackControl() {
        MainActivity activity = start(false);
        // The volume keys are consumed, so dispatchKeyEvent reports them as handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // A full back press, down then up, must not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back).performClick();
        press(dialogSaying("Do you want to go to home page?"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        // Only the positive answer to the back control's dialog finishes the screen.
        press(dialogSaying("Do you want to go to home page?"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
