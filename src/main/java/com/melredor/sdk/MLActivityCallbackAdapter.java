/*
 * Base class with empty lifecycle hooks. MLSDK forwards create, start, resume, pause, destroy and
 * activity results to it, but not stop, restart or new intents.
 */
package com.melredor.sdk;

import android.content.Intent;

/**
 * Host activity lifecycle calls that MLSDK hands on; override the ones needed.
 */
public class MLActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
