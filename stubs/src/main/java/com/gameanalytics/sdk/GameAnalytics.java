/*
 * Stand-in for the GameAnalytics SDK, which no registry here serves: a design event is written to
 * the Android log under the tag GameAnalytics and sent nowhere.
 */
package com.gameanalytics.sdk;

import android.util.Log;

public class GameAnalytics {
    public static void addDesignEventWithEventId(String eventId) {
        Log.d("GameAnalytics", eventId);
    }
}
