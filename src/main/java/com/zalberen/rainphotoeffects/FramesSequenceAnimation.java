/*
 * Loads resource ids from a typed array into an int array. A Runnable posted to the main looper
 * then sets one id per tick, moves the index on and posts itself again. changeAnimation() swaps
 * the ids, the view and the delay that the Runnable reads, and start() restarts the posting.
 */
package com.zalberen.rainphotoeffects;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows the frames of a typed array one after another in an ImageView, looping, at a given number
 * of frames per second.
 */
public class FramesSequenceAnimation {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView mImageView;
    private int[] mFrames;
    private int mIndex;
    private int mDelayMillis;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mImageView.setImageResource(mFrames[mIndex]);
            // The modulo wraps the index, so with three frames it runs 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mFrames.length;
            mHandler.postDelayed(this, mDelayMillis);
        }
    };

    public FramesSequenceAnimation(Context context, ImageView imageView, int framesArray, int fps) {
        mContext = context;
        changeAnimation(imageView, framesArray, fps);
    }

    /**
     * Takes the new frames and rate. They show from the next call to start().
     */
    public void changeAnimation(ImageView imageView, int framesArray, int fps) {
        TypedArray frames = mContext.getResources().obtainTypedArray(framesArray);
        mFrames = new int[frames.length()];
        for (int i = 0; i < mFrames.length; i++) {
            mFrames[i] = frames.getResourceId(i, 0);
        }
        // The typed array is released once the ids are copied out.
        frames.recycle();
        mImageView = imageView;
        // Integer division: 20 fps gives 50 ms and 7 fps gives 142 ms. fps must be above zero, or
        // this throws ArithmeticException.
        mDelayMillis = 1000 / fps;
        mIndex = 0;
    }

    /**
     * Starts from the first frame. A loop already running is stopped first, so only one runs.
     */
    public void start() {
        mHandler.removeCallbacks(mNextFrame);
        mHandler.post(mNextFrame);
    }
}
