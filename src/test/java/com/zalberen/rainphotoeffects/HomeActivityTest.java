/*
 * Runs the home screen as the launcher would and checks three behaviours. The first is the
 * permission request and photo pick that lead to MainActivity. The second is the explanation
 * dialog, whose answers either ask again or close the screen. The third is the tint on the choose
 * control while it is pressed.
 */
package com.zalberen.rainphotoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The permissions expected in every request, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity that the manifest names, as the launcher does. */
    private Activity launch() throws Exception {
        // Taking the class from the manifest's launcher intent makes these tests fail if another
        // activity becomes the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void asksForThePermissionsThenOpensTheEffectScreenWithTheChosenPhoto() throws Exception {
        Activity home = launch();
        ShadowActivity shadow = shadowOf(home);
        // The request is made on creation, before any tap.
        assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);

        // Granting first lets the tap's check pass, so the picker opens instead of a dialog.
        shadowOf(app).grantPermissions(PERMISSIONS);
        home.findViewById(R.id.choose).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // TemporaryFolder deletes the file after the test.
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 by 6 PNG on disk lets BitmapFactory decode it through the content resolver.
            // The width of 8 is checked afterwards.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        // Feeding in the picker's answer runs HomeActivity.onActivityResult directly.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, UserObject.getmBitmap().getWidth());
        assertEquals(uri, Utils.getImageURI());
    }

    @Test
    public void aRefusedPermissionIsExplainedOnTheNextChoice() throws Exception {
        Activity home = launch();
        for (String permission : PERMISSIONS) {
            // With a rationale wanted for each permission, a tap shows the explanation rather than
            // a new request.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        ShadowActivity.PermissionsRequest atStart = shadowOf(home).getLastRequestedPermission();

        home.findViewById(R.id.choose).performClick();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.permission_message) + "?", shadowOf(explanation).getMessage().toString());
        // The same object means no new request was made while the dialog is showing.
        assertSame(atStart, shadowOf(home).getLastRequestedPermission());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest afterYes = shadowOf(home).getLastRequestedPermission();
        // A different object shows that the positive answer made a fresh request for both
        // permissions.
        assertNotSame(atStart, afterYes);
        assertArrayEquals(PERMISSIONS, afterYes.requestedPermissions);

        home.findViewById(R.id.choose).performClick();
        // The negative answer closes the screen, and assertSame shows it asks for nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertSame(afterYes, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void theChooseControlIsTintedWhilePressed() throws Exception {
        ImageView choose = (ImageView) launch().findViewById(R.id.choose);
        long now = SystemClock.uptimeMillis();
        choose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Pressed means yellow drawn over the image with SRC_ATOP. Release sets it back to white.
        assertEquals(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP), choose.getColorFilter());
        choose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), choose.getColorFilter());
    }
}
