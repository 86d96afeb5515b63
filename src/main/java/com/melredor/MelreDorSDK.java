/*
 * Static alias that returns the MLSDK singleton.
 */
package com.melredor;

import com.melredor.sdk.MLSDK;

/**
 * The game-facing name of the core SDK object.
 */
public class MelreDorSDK {
    public static MLSDK getInstance() {
        return MLSDK.getInstance();
    }
}
