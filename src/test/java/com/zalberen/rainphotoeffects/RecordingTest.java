/*
 * Robolectric tests of screen recording in MainActivity, run on the main looper's virtual clock.
 * setUp gives UserObject a small bitmap and brings a fresh MainActivity to the resumed state. Each
 * test then calls recordFiveSeconds, which picks the duration in the save dialog, answers the
 * capture request with either the faked grant from captureGrant or a refusal, and lets one second
 * pass. The tests then check the recorder's state through its shadow, the visible controls, and
 * which activity, if any, was started next.
 */
package com.zalberen.rainphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Views that must be visible again once a capture is refused.
     */
    private static final int[] CONTROLS = {R.id.headerLayout, R.id.hlv, R.id.seekBar, R.id.effects};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built, so it is already in place when setup() runs the
        // activity's create and resume.
        UserObject.setmBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Advances the main looper's virtual clock and runs every task due by then; with 0 it runs
     * only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the system's capture dialog hands back when the user allows it. */
    private static Intent captureGrant() {
        final Binder token = new Binder();
        // Every method answers by its return type: true for boolean, 0 for int, the token for
        // IBinder and null otherwise, so any call on the projection returns without failing.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : type == IBinder.class ? token : null;
                });
        // Makes queryLocalInterface on the token return the proxy, so the projection is read
        // in-process with no real system service.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /** Chooses 5 Sec; the capture screen pauses the effect screen and answers, and a second passes. */
    private void recordFiveSeconds(int resultCode, Intent answer) {
        activity.findViewById(R.id.save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Lets queued work run, so the capture request has been started before it is read.
        idleFor(0);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // Pausing before the result and resuming after it follows the order Android uses when
        // another activity answers.
        controller.pause();
        shadowOf(activity).receiveResult(capture, resultCode, answer);
        controller.resume();
        idleFor(1000);
    }

    private ShadowMediaRecorder recorder() {
        // Reaches the recorder through its private field name, so renaming that field breaks these
        // tests.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(activity.screenRecorder, "mMediaRecorder"));
    }

    @Test
    public void recordsTheChosenDurationThenShowsTheVideo() {
        recordFiveSeconds(Activity.RESULT_OK, captureGrant());
        ShadowMediaRecorder recorder = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String video = ScreenRecorder.getVideoFile(activity).getAbsolutePath();
        assertEquals(video, recorder.getOutputPath());
        TextView timer = (TextView) activity.findViewById(R.id.countDown);
        // One second has passed since the grant, from the idle in recordFiveSeconds.
        assertEquals("00:01", timer.getText().toString());

        timer.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // Six seconds outlasts the five chosen, so any timed step has run before the test looks
        // for the save screen.
        idleFor(6000);
        // getNextStartedActivity removes what it returns, and the capture intent was already
        // taken, so this is the next activity started.
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        SaveActivity saveActivity = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        // Expects the VideoView to be the first child of the content view.
        VideoView player = (VideoView) ((ViewGroup) saveActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(video, shadowOf(player).getVideoPath());
    }

    @Test
    public void aRefusedCaptureBringsTheControlsBack() {
        recordFiveSeconds(Activity.RESULT_CANCELED, null);
        for (int control : CONTROLS) {
            assertEquals(View.VISIBLE, activity.findViewById(control).getVisibility());
        }
    }

    @Test
    public void aPauseWhileRecordingReleasesTheRecorderAndOpensNoSaveScreen() {
        recordFiveSeconds(Activity.RESULT_OK, captureGrant());
        ShadowMediaRecorder recorder = recorder();
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        idleFor(6000);
        // Null means nothing was started after the capture request, even with the clock past the
        // five seconds.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
