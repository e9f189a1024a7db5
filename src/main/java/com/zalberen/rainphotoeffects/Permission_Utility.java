/*
 * Checks on API 23 and above that both the external-storage read and camera permissions are
 * granted. If either is missing, it requests both, either directly or after an explanation dialog.
 * It returns true when both are granted or the device is below API 23. It returns false when a
 * request or dialog was started, and the grant then arrives later in the activity's permission
 * result callback.
 */
package com.zalberen.rainphotoeffects;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permission_Utility {

    /**
     * One request code covers storage and camera together, so the result callback sees a single
     * code for both.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(final Context mContext, final Activity currentActivity, final boolean firstTime) {
        boolean isPermissionOn = true;
        final String message = currentActivity.getResources().getString(R.string.permission_message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||

                    ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {

                // && binds tighter than ||, so the request goes out directly when neither
                // permission needs a rationale, or whenever firstTime is true. Otherwise the
                // explanation dialog comes first.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        currentActivity,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(currentActivity,
                        android.Manifest.permission.CAMERA)
                        || firstTime) {

                    ActivityCompat.requestPermissions(currentActivity,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(currentActivity);

                    alertBuilder.setCancelable(true);
                    // This call overrides the one before it, so the dialog cannot be dismissed by
                    // back or an outside touch and the user must pick a button.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setMessage(message + "?");
                    alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining finishes the calling activity, since it cannot run without
                            // these permissions.
                            currentActivity.finish();
                        }
                    });

                    alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            ActivityCompat.requestPermissions(currentActivity,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                // False because the request is asynchronous; the user's answer is not known when
                // this returns.
                isPermissionOn = false;
            } else {
                isPermissionOn = true;
            }
        }
        return isPermissionOn;
    }
}
