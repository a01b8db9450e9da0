/*
 * Measures how long named sessions last by keeping start times in a static map that all callers
 * share. logEvent records the current time under an event id. endSession and endSessionWithParams
 * look up the start under identifier, compute the elapsed whole seconds and remove the entry, so
 * each start is used at most once. The BroadcastReceiver part reads an int extra from the intent.
 */
package com.iflytek.uvoice.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class SunflowerHelper extends BroadcastReceiver {
    public static HashMap<String, Long> sessionStartTimes = new HashMap<>();

    /**
     * A page's show event; endSession with the same id as identifier reads its start time.
     */
    public static void logEvent(Context context, String eventID) {
        sessionStartTimes.put(eventID, System.currentTimeMillis());
    }

    public static void logEventWithParams(Context context, String eventID, HashMap<String, String> params) {
    }

    public static void endSession(Context context, String eventID, String identifier) {
        long startTime = 0;

        // A missing start leaves startTime at 0, so no duration is added.
        Long time = sessionStartTimes.get(identifier);
        if (time != null) {
            startTime = time.longValue();
        }

        HashMap<String, String> params = new HashMap<>();
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            // elapsed session time in seconds
            params.put("", String.valueOf((endTime - startTime) / 1000));
        }
        // The entry is removed even when no start was found.
        sessionStartTimes.remove(identifier);
    }

    public static void endSessionWithParams(Context context, String eventID, String identifier, HashMap<String, String> params) {
        long startTime = 0;

        Long time = sessionStartTimes.get(identifier);
        if (time != null) {
            startTime = time.longValue();
        }

        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            // The duration goes into the caller's map, which holds it after the call, and null
            // params skip it. Example: a start at 1000 ms and an end at 4500 ms give 3.
            if (params != null) {
                params.put("", String.valueOf((endTime - startTime) / 1000));
            }
        }
        sessionStartTimes.remove(identifier);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            intent.getIntExtra("EVENT_TYPE_KEY", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
