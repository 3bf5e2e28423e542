// Stand-in for the statistics SDK's agent (com.umeng.analytics.MobclickAgent), written from the
// app's callers: it sends nothing, it records each event id in memory and in the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> EVENTS = new ArrayList<>();

    /**
     * The context is ignored here; Umeng's agent needs it to send events.
     */
    public static void onEvent(Context context, String eventId) {
        synchronized (EVENTS) {
            EVENTS.add(eventId);
        }
        Log.i("MobclickAgent", "onEvent " + eventId);
    }

    public static List<String> getRecordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
