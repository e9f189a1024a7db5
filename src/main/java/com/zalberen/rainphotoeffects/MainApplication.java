/*
 * Creates a tracker for a TrackerName the first time one is asked for, and hands back that same
 * instance afterwards.
 */
package com.zalberen.rainphotoeffects;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds one analytics tracker per name for the screens that report views.
 */
public class MainApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static final String TRACKING_ID = "UA-00000000-0";
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * synchronized guards the HashMap, so two threads asking at once still get one tracker per
     * name.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
        }
        return mTrackers.get(trackerId);
    }
}
