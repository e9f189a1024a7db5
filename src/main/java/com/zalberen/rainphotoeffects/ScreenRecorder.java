/*
 * Configures a MediaRecorder to take its video from a surface. The projection then creates a
 * virtual display at the screen's size and density that draws onto that surface, so the recorder
 * encodes what the screen shows. releaseEncoders() is the one teardown path, reached either from
 * the caller or from the projection's stop callback.
 */
package com.zalberen.rainphotoeffects;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen into an MPEG-4 file through a virtual display that mirrors it onto a
 * MediaRecorder's surface. MainActivity sets mMediaProjection before startRecording().
 */
public class ScreenRecorder {

    /**
     * Must be set before startRecording(). It is cleared on release, so each recording needs a new
     * projection.
     */
    public MediaProjection mMediaProjection;
    private final Context mContext;
    private MediaRecorder mMediaRecorder;
    private VirtualDisplay mVirtualDisplay;

    public ScreenRecorder(Context context) {
        mContext = context;
    }

    /**
     * The file of the recording that MainActivity.save() named last, in the app's movies folder.
     */
    public static File getVideoFile(Context context) {
        // The name depends on MainActivity.randomVideo, so the recorder and the player agree only
        // while that value stays the same.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "RainPhotoEffects" + MainActivity.randomVideo + ".mp4");
    }

    public void startRecording() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder wants this order: source, then output format, then encoder, size and
        // output file, then prepare.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // The video keeps the screen's full pixel size, for example 1080 by 1920.
        mMediaRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        mMediaRecorder.setOutputFile(getVideoFile(mContext).getAbsolutePath());
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            throw new IllegalStateException("cannot prepare the recorder", e);
        }
        // Android 14 and later want a callback before capture starts. When the system stops the
        // projection, the recording ends.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                releaseEncoders();
            }
        }, null);
        // getSurface() is only valid after prepare(), so the display is created after it.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder", metrics.widthPixels,
                metrics.heightPixels, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mMediaRecorder.getSurface(), null, null);
        mMediaRecorder.start();
    }

    /**
     * Stops the recording and lets go of the recorder, the virtual display and the projection.
     * A later call finds nothing left to release.
     */
    public void releaseEncoders() {
        if (mMediaRecorder != null) {
            // Stopping before release finalises the MP4 file.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }
}
