package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

// Stand-in for a Google Tag Manager container with no values and no tags: every string value is
// "", and no function-call tag ever fires the callbacks registered for it.
public class Container {

    public interface FunctionCallTagCallback {
        void execute(String functionName, Map<String, Object> parameters);
    }

    private final Map<String, FunctionCallTagCallback> functionCallTagCallbacks = new HashMap<String, FunctionCallTagCallback>();

    public void registerFunctionCallTagCallback(String functionName, FunctionCallTagCallback callback) {
        functionCallTagCallbacks.put(functionName, callback);
    }

    public String getString(String key) {
        return "";
    }
}
