/*
 * Wraps a Properties set so callers read settings by key; every typed getter goes through
 * getString, so an absent key yields the defaults.
 */
package com.melredor.sdk;

import java.util.Properties;

/**
 * The SDK settings (assets/mlsdk.properties). Missing keys read as null, 0 and false.
 */
public class MLSDKParams {
    private final Properties properties;

    public MLSDKParams(Properties properties) {
        this.properties = properties;
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public int getInt(String key) {
        String value = getString(key);
        // Spaces around the digits are trimmed first, but a present non-numeric value such as
        // "12a" throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String key) {
        // Only "true" in any letter case gives true; any other text, or null, gives false.
        return Boolean.parseBoolean(getString(key));
    }
}
