/*
 * Fills the screen with a VideoView and at once starts playing the file that
 * ScreenRecorder.getVideoFile() names for the current recording.
 */
package com.zalberen.rainphotoeffects;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

/**
 * The save screen: plays the video that was just recorded.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(ScreenRecorder.getVideoFile(this).getAbsolutePath());
        videoView.start();
    }
}
