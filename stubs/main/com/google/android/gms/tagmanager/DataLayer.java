package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Google Tag Manager data layer: no tag service is reachable, so pushed values
// are merged into the layer's model and logged.
public class DataLayer {

    private final Map<String, Object> model = new HashMap<String, Object>();

    public static Map<String, Object> mapOf(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A trailing key with no value is dropped here; the real mapOf throws
        // IllegalArgumentException instead.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void push(String key, Object value) {
        push(mapOf(key, value));
    }

    public synchronized void push(Map<String, Object> update) {
        model.putAll(update);
        Log.d("DataLayer", "push " + update);
    }

    public void pushEvent(String event, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<String, Object>(update);
        map.put("event", event);
        push(map);
    }
}
