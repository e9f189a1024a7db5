/*
 * Keeps one bitmap in a static field, shared by every screen in the process until it is replaced.
 */
package com.zalberen.rainphotoeffects;

import android.graphics.Bitmap;

/**
 * The photo chosen on the home screen, shown under the effect.
 */
public class UserObject {

    private static Bitmap mBitmap;

    public static Bitmap getmBitmap() {
        return mBitmap;
    }

    public static void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
