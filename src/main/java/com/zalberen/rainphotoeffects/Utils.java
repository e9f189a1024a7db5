/*
 * Holds the current photo URI in a static field and reports whether a network connection is up.
 */
package com.zalberen.rainphotoeffects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {

    /**
     * The URI of the photo on show: the chosen one, or the edited one once the editor returns.
     */
    private static Uri imageURI;

    public static Uri getImageURI() {
        return imageURI;
    }

    public static void setImageURI(Uri uri) {
        imageURI = uri;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and so does a network that exists
        // but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
