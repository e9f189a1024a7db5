/*
 * Covers the effect screen's layout, frame timing, thumbnail strip, speed control and screen
 * report. It also supplies static helpers that LockedEffectsTest reuses. Every test starts from
 * the same locked pattern and an 8 by 6 photo, both set before the activity is built.
 */
package com.zalberen.rainphotoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
    private MainActivity activity;

    @Before
    public void setUp() {
        EffectsAdapter.unlocked = new boolean[]{true, true, false, false, false};
        UserObject.setmBitmap(photo);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The frame on show after the main looper has run for the given time. */
    static int frameAfter(MainActivity activity, long millis) {
        // idleFor moves the looper clock on, so every frame tick due within that time runs. The
        // drawable's source resource id is then returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ImageView frames = (ImageView) activity.findViewById(R.id.screen_view_anim);
        return shadowOf(frames.getDrawable()).getCreatedFromResId();
    }

    /** Taps a thumbnail in the strip as a finger does. */
    static void tapThumbnail(MainActivity activity, int position) {
        View strip = activity.findViewById(R.id.hlv);
        View thumbnail = ((HorizontalListView) strip).getChildAt(position);
        // The centre of the thumbnail in the strip's coordinates, which is what
        // HorizontalListView's hit rectangle check compares against.
        float x = thumbnail.getLeft() + thumbnail.getWidth() / 2f;
        float y = thumbnail.getTop() + thumbnail.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point count as a single tap for the gesture
        // detector.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean locked(MainActivity activity, int position) {
        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hlv);
        // The lock overlay inside a thumbnail is visible only for a locked effect.
        return strip.getChildAt(position).findViewById(R.id.locked_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsThePhotoInASquareUnderTheFirstEffectAndFiveThumbnails() {
        ImageView userImage = (ImageView) activity.findViewById(R.id.userImage);
        assertSame(photo, ((BitmapDrawable) userImage.getDrawable()).getBitmap());
        View square = activity.findViewById(R.id.ratioLayout);
        // The photo area is a square as wide as the display.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, square.getWidth());
        assertEquals(square.getWidth(), square.getHeight());

        assertEquals(R.drawable.rain1_1, frameAfter(activity, 0));
        // Each frame lasts 50 ms, that is 20 fps, and the times add up. At 0 ms frame 1 shows, at
        // 50 ms frame 2, at 100 ms frame 3, and at 150 ms it wraps back to frame 1.
        assertEquals(R.drawable.rain1_2, frameAfter(activity, 50));
        assertEquals(R.drawable.rain1_3, frameAfter(activity, 50));
        assertEquals(R.drawable.rain1_1, frameAfter(activity, 50));

        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hlv);
        assertEquals(5, strip.getChildCount());
        boolean[] lockShown = new boolean[5];
        for (int i = 0; i < 5; i++) {
            lockShown[i] = locked(activity, i);
        }
        // This matches the unlocked array set up for the test: positions 2 to 4 are locked.
        assertArrayEquals(new boolean[]{false, false, true, true, true}, lockShown);
    }

    @Test
    public void anUnlockedThumbnailSwitchesTheFrames() {
        tapThumbnail(activity, 1);
        // Tapping an open effect starts its first frame at once.
        assertEquals(R.drawable.rain2_1, frameAfter(activity, 0));
        assertEquals(R.drawable.rain2_2, frameAfter(activity, 50));
    }

    @Test
    public void aDragScrollsTheStripNoFurtherThanItsLastThumbnail() {
        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hlv);
        // The row must be wider than the strip, or there is nothing to scroll.
        assertTrue(strip.getChildAt(4).getRight() > strip.getWidth());
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        // Moving from x 300 to -2000 asks for 2300 px, more than the limit. The scroll is clamped,
        // so the last thumbnail ends flush with the strip's right edge.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, -2000, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, -2000, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(strip.getWidth(), strip.getChildAt(4).getRight());
    }

    @Test
    public void theSeekBarSetsTheFrameRate() {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        assertEquals(R.drawable.rain1_1, frameAfter(activity, 0));
        // At progress 0 the first frame holds through 199 ms and changes at 200 ms. Each frame
        // lasts 200 ms, that is 5 fps.
        assertEquals(R.drawable.rain1_1, frameAfter(activity, 199));
        assertEquals(R.drawable.rain1_2, frameAfter(activity, 1));
    }

    @Test
    public void sendsTheScreenView() {
        // ShadowLog captures log output, and the first line under the tag Tracker must name the
        // screen.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Change Effect Screen"));
    }
}
