package com.zalberen.rainphotoeffects;

import android.content.Context;
import android.media.projection.MediaProjection;

public class ScreenRecorder {

    public MediaProjection mMediaProjection;

    public ScreenRecorder(Context context) {
    }

    public void startRecording() {
    }

    public void releaseEncoders() {
    }
}
