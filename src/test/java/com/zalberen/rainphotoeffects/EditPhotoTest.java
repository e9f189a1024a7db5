/*
 * Drives the edit round trip by hand. MainActivity's effects control starts CreativeSDKActivity
 * for a result, the editor intent of that activity is answered, and its result code is forwarded
 * back to MainActivity. The shared state in UserObject and Utils is seeded first, so MainActivity
 * has a photo when it is created.
 */
package com.zalberen.rainphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    private final Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
    private final Uri photo = Uri.parse("file:///sdcard/photo.png");
    private MainActivity activity;
    private ShadowActivity.IntentForResult toCreative;

    @Before
    public void setUp() {
        UserObject.setmBitmap(bitmap);
        Utils.setImageURI(photo);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.effects).performClick();
        // The effects control must start the edit screen for a result, not plainly.
        toCreative = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreativeSDKActivity.class.getName(), toCreative.intent.getComponent().getClassName());
    }

    /** Starts CreativeSDKActivity; the editor app answers it; its result goes back to MainActivity. */
    private CreativeSDKActivity edit(int editorResult, Intent editorData) {
        CreativeSDKActivity creative = Robolectric.buildActivity(CreativeSDKActivity.class, toCreative.intent).setup().get();
        Intent toEditor = shadowOf(creative).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, toEditor.getAction());
        assertEquals(photo, toEditor.getData());
        assertEquals("image/*", toEditor.getType());
        assertTrue((toEditor.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The editor's answer goes straight into CreativeSDKActivity's onActivityResult.
        shadowOf(creative).receiveResult(toEditor, editorResult, editorData);
        assertTrue(creative.isFinishing());
        // Only the code is forwarded, with no data. The new URI reaches MainActivity through
        // Utils.
        shadowOf(activity).receiveResult(toCreative.intent, shadowOf(creative).getResultCode(), null);
        // A second of looper time lets anything MainActivity posted in response run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return creative;
    }

    private Drawable photoOnShow() {
        return ((ImageView) activity.findViewById(R.id.userImage)).getDrawable();
    }

    @Test
    public void theEditedPhotoReplacesTheOneOnShowAndTheControlsStay() {
        // A drawable resource URI gives the image view something it can load, and gives the test a
        // resource id to compare.
        Uri edited = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.rain1t);
        assertEquals(321, shadowOf(edit(Activity.RESULT_OK, new Intent().setData(edited))).getResultCode());
        assertEquals(edited, Utils.getImageURI());
        // getCreatedFromResId tells which resource the image view's drawable was loaded from.
        assertEquals(R.drawable.rain1t, shadowOf(photoOnShow()).getCreatedFromResId());
        for (int control : new int[]{R.id.headerLayout, R.id.hlv, R.id.seekBar, R.id.effects}) {
            assertEquals(View.VISIBLE, activity.findViewById(control).getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.countDown).getVisibility());
    }

    @Test
    public void aCancelledEditLeavesThePhotoAsItWas() {
        // With no setResult call the code stays RESULT_CANCELED. MainActivity gets 0 and must keep
        // both the URI and the same bitmap object.
        edit(Activity.RESULT_CANCELED, null);
        assertEquals(photo, Utils.getImageURI());
        assertSame(bitmap, ((BitmapDrawable) photoOnShow()).getBitmap());
    }

    @Test
    public void withNoEditorAppTheEditScreenCloses() {
        // checkActivities(true) makes startActivityForResult throw ActivityNotFoundException when
        // nothing resolves the intent, which is the path that finishes at once.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(Robolectric.buildActivity(CreativeSDKActivity.class, toCreative.intent).setup().get().isFinishing());
    }
}
