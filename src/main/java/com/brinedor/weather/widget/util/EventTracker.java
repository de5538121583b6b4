/*
 * Writes each event to logcat at info level under one fixed tag.
 */
package com.brinedor.weather.widget.util;

import android.util.Log;

public class EventTracker {
    public static void logEvent(String event) {
        Log.i("EventTracker", event);
    }
}
