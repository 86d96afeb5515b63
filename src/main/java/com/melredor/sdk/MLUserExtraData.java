/*
 * Collects event fields in a map that tasks later copy into form params; setting a key again
 * replaces its value.
 */
package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A role or game event as name/value pairs (eventName, roleId, roleLevel, ...).
 */
public class MLUserExtraData {
    private final Map<String, String> params = new HashMap<String, String>();

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getMapUserExtraData() {
        // The live map is returned, so changes made through it show up in later reads.
        return params;
    }
}
