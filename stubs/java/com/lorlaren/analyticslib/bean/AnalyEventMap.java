// Stand-in for the analytics library's event parameter map
// (com.lorlaren.analyticslib.bean.AnalyEventMap), written from the app's callers.
package com.lorlaren.analyticslib.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyEventMap {

    private final Map<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    /**
     * The live map; changes to it change this event map.
     */
    public Map<String, String> getMap() {
        return map;
    }
}
