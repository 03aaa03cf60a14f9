package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Google Analytics hit builders: an exception hit is a map of its fields.
public class HitBuilders {

    public static class ExceptionBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public ExceptionBuilder setDescription(String description) {
            hit.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
