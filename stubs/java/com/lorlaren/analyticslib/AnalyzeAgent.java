// Stand-in for the analytics library's agent (com.lorlaren.analyticslib.AnalyzeAgent), written
// from the app's callers: it sends nothing, it records each call in memory and in the log.
package com.lorlaren.analyticslib;

import android.util.Log;

import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyzeAgent {

    private static final String TAG = "AnalyzeAgent";
    private static final AnalyzeAgent INSTANCE = new AnalyzeAgent();

    /**
     * One recorded call. type is "page_start", "page_end", "custom_event" or "page_action";
     * name is the event name (custom_event) or the action (page_action), else null; params is a
     * copy of the map passed, empty when none was.
     */
    public static class Event {
        public final String type;
        public final String pageId;
        public final String name;
        public final Map<String, String> params;

        Event(String type, String pageId, String name, AnalyEventMap map) {
            this.type = type;
            this.pageId = pageId;
            this.name = name;
            this.params = Collections.unmodifiableMap(map == null
                    ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(map.getMap()));
        }

        @Override
        public String toString() {
            return type + " page=" + pageId + (name == null ? "" : " name=" + name) + " params=" + params;
        }
    }

    private final List<Event> events = new ArrayList<>();

    public static AnalyzeAgent getInstance() {
        return INSTANCE;
    }

    public void onPageStart() {
        record(new Event("page_start", null, null, null));
    }

    public void onPageEnd(String pageId, AnalyEventMap map) {
        record(new Event("page_end", pageId, null, map));
    }

    public void onCustomEvent(String eventName, String pageId, AnalyEventMap map) {
        record(new Event("custom_event", pageId, eventName, map));
    }

    public void onCustomPageAction(String pageId, String action) {
        record(new Event("page_action", pageId, action, null));
    }

    public List<Event> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void record(Event event) {
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, event.toString());
    }
}
